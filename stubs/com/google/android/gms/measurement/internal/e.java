// Stand-in for the analytics SDK's event logger: it records each event with its parameters.
package com.google.android.gms.measurement.internal;

import android.os.Bundle;

public final class e {
    private final cg measurement;

    // the real SDK's event interceptor; the stand-in has none
    public Object b_3;

    e(cg measurement) {
        this.measurement = measurement;
    }

    // the real SDK checks here that it runs on its own worker; the stand-in logs on the caller's thread
    public void g() {
    }

    public void a(String origin, String name, Bundle params, boolean allowIntercept, boolean checkName) {
        measurement.logEvent(origin, name, new Bundle(params));
    }
}
