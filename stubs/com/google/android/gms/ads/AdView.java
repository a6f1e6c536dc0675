// Stand-in for the ads SDK's banner view. No ad network is reached: loadAd shows a plain
// placeholder banner with a word on it, which the app can hide like any view.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // like a real banner, it takes no room until an ad is loaded
        setVisibility(GONE);
    }

    public void loadAd(AdRequest request) {
        setText(request.isTestDevice() ? "Testadvertentie" : "Advertentie");
        setGravity(Gravity.CENTER);
        setTextColor(Color.BLACK);
        setBackgroundColor(Color.rgb(255, 224, 130));
        setMinHeight((int) (50 * getResources().getDisplayMetrics().density));
        setVisibility(VISIBLE);
    }
}
