// Stand-in for the ads SDK's per-process mobile ads settings holder: one instance, a lock, and the
// settings manager made under that lock.
package com.google.android.gms.ads.internal.client;

public final class p {
    public static final Object a = new Object();
    private static p instance;

    public ca b;

    public static p a() {
        synchronized (a) {
            if (instance == null) {
                instance = new p();
            }
            return instance;
        }
    }
}
