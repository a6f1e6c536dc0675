// Stand-in for the analytics SDK's name validator: it checks event names and reports errors as events.
package com.google.android.gms.measurement.internal;

import android.os.Bundle;
import android.util.Log;

public final class am {
    private final cg measurement;

    am(cg measurement) {
        this.measurement = measurement;
    }

    // a name is not empty, starts with a letter and holds only letters, digits and underscores
    public boolean a(String kind, String name) {
        if (name == null || name.isEmpty() || !Character.isLetter(name.charAt(0))) {
            Log.w("Analytics", kind + " name must start with a letter: " + name);
            return false;
        }
        for (char c : name.toCharArray()) {
            if (!Character.isLetterOrDigit(c) && c != '_') {
                Log.w("Analytics", kind + " name has a bad character: " + name);
                return false;
            }
        }
        return true;
    }

    public boolean a(String kind, String[] reserved, String name) {
        for (String r : reserved) {
            if (r.equals(name)) {
                Log.w("Analytics", kind + " name is reserved: " + name);
                return false;
            }
        }
        return true;
    }

    public boolean a(String kind, int maxLength, String name) {
        if (name.length() > maxLength) {
            Log.w("Analytics", kind + " name is longer than " + maxLength + ": " + name);
            return false;
        }
        return true;
    }

    public static String a(String name, int maxLength, boolean ellipsis) {
        if (name == null || name.length() <= maxLength) {
            return name;
        }
        return ellipsis ? name.substring(0, maxLength) + "..." : null;
    }

    public void a(int errorCode, String param, String value, int length) {
        Bundle error = new Bundle();
        error.putInt("_err", errorCode);
        error.putString(param, value);
        error.putInt("_el", length);
        measurement.logEvent("auto", "_err", error);
    }

    // events of the app itself, not the SDK's own (those start with an underscore)
    public static boolean f(String name) {
        return !name.startsWith("_");
    }
}
