/*
 * When the dialog button is tapped, opens the URL from the instagram_url string in whatever app
 * handles viewing it; which button was tapped is not checked.
 */
package com.dorrotor.myschool;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

final class InstagramOkListener implements DialogInterface.OnClickListener {
    final SettingsActivity activity;

    InstagramOkListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(activity.getString(R.string.instagram_url)));
        activity.startActivity(browserIntent);
    }
}
