// Stand-in for the analytics SDK's configuration.
package com.google.android.gms.measurement.internal;

public final class ap {

    // the real SDK reads its remote configuration here; the stand-in has none
    public static void P() {
    }

    // longest event name allowed
    public static int c() {
        return 40;
    }
}
