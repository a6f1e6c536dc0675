// Stand-in for the ads SDK's task that makes the mobile ads settings manager.
package com.google.android.gms.ads.internal.client;

import android.content.Context;

public final class ap {
    private final Context context;

    public ap(ak clientApi, Context context) {
        this.context = context;
    }

    ca a() {
        return new ca(context);
    }
}
