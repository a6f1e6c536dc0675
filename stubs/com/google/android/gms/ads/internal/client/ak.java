// Stand-in for the ads SDK's client API: makes objects through a creator task.
package com.google.android.gms.ads.internal.client;

import android.content.Context;

public class ak {

    public static Object a(Context context, boolean remote, ap creator) {
        return creator.a();
    }
}
