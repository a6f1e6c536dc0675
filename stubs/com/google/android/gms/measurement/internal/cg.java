// Stand-in for the analytics SDK's per-process measurement instance. It keeps the user properties
// and the events the app reports, and writes each to the Android log; nothing leaves the device.
package com.google.android.gms.measurement.internal;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.measurement.AppMeasurement;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class cg {
    private static cg instance;

    public final AppMeasurement f = new AppMeasurement(this);
    public final FirebaseAnalytics g = new FirebaseAnalytics(this);
    public final Map<String, String> userProperties = new LinkedHashMap<String, String>();
    public final List<String> events = new ArrayList<String>();
    private final e eventLogger = new e(this);
    private final am validator = new am(this);

    /**
     * Ignores the context, so every caller gets the one shared instance whatever context it
     * passes.
     */
    public static synchronized cg a(Context context) {
        if (instance == null) {
            instance = new cg();
        }
        return instance;
    }

    public e h() {
        return eventLogger;
    }

    public am i() {
        return validator;
    }

    public synchronized void setUserProperty(String name, String value) {
        userProperties.put(name, value);
        Log.i("Analytics", "user property " + name + " = " + value);
    }

    synchronized void logEvent(String origin, String name, Bundle params) {
        StringBuilder entry = new StringBuilder(name);
        for (String key : params.keySet()) {
            entry.append(' ').append(key).append('=').append(params.get(key));
        }
        events.add(entry.toString());
        Log.i("Analytics", origin + " event " + entry);
    }
}
