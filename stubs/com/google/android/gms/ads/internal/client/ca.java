// Stand-in for the ads SDK's mobile ads settings manager: it only records that it was initialised.
package com.google.android.gms.ads.internal.client;

import android.content.Context;
import android.os.RemoteException;
import android.util.Log;

public final class ca {
    private final Context context;
    boolean initialized;

    ca(Context context) {
        this.context = context;
    }

    public void a() throws RemoteException {
        initialized = true;
        Log.i("Ads", "mobile ads settings initialised for " + context.getPackageName());
    }
}
