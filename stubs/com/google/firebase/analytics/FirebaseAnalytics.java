// Stand-in for the analytics SDK's entry point. Nothing is sent anywhere: user properties are kept
// by the process's measurement instance and written to the Android log.
package com.google.firebase.analytics;

import com.google.android.gms.measurement.internal.cg;

public final class FirebaseAnalytics {
    public final cg a;

    public FirebaseAnalytics(cg measurement) {
        this.a = measurement;
    }

    public void setUserProperty(String name, String value) {
        a.setUserProperty(name, value);
    }
}
