/*
 * Applies a theme picked in a dialog. The clicked index is stored as the themeCode setting. When
 * prefs.initialized is false, a set_theme event and a current_theme user property are also
 * recorded. SettingsActivity is then restarted with the same data extra, and the current instance
 * is finished.
 */
package com.dorrotor.myschool;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.measurement.AppMeasurement;

final class ThemeSelectListener implements DialogInterface.OnClickListener {
    final SettingsActivity activity;
    final Context context;

    ThemeSelectListener(SettingsActivity activity, Context context) {
        this.activity = activity;
        this.context = context;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        // The dialog index itself becomes the theme code, so the dialog's item order defines the
        // codes; the third item is saved as 2.
        this.activity.prefs.setIntSetting("themeCode", which);
        if (!activity.prefs.initialized) {
            // themeNames is indexed by the same position. It must list names in the dialog's order
            // and have an entry for every dialog item, or an ArrayIndexOutOfBoundsException is
            // thrown.
            final String[] stringArray = this.activity.getResources().getStringArray(R.array.themeNames);
            Bundle bundle = new Bundle();
            // The bundle carries event_type "theme" and the chosen name, and it is handed over
            // only on the logging paths below.
            bundle.putString("event_type", "theme");
            bundle.putString("theme_name", stringArray[which]);
            AppMeasurement measurement = this.activity.analytics.a.f;
            com.google.android.gms.measurement.internal.ap.P();
            com.google.android.gms.measurement.internal.e eventLogger;
            // Validate the event name; report the error code or log the event
            if (!"_iap".equals("set_theme")) {
                // errorCode starts at 2. If the first check passes, it becomes 13 when the second
                // check fails, or 0 when the third check passes. In every other case it stays 2.
                int errorCode = 2;
                com.google.android.gms.measurement.internal.am validator = measurement.a.i();
                if (validator.a("event", "set_theme")) {
                    if (!validator.a("event", com.google.android.gms.measurement.a.a, "set_theme")) {
                        errorCode = 13;
                    } else if (validator.a("event", com.google.android.gms.measurement.internal.ap.c(), "set_theme")) {
                        errorCode = 0;
                    }
                }
                // A non-zero code is passed on together with the event name and its length, and
                // the event is not logged. Only code 0 reaches the call that logs set_theme with
                // the bundle.
                if (errorCode != 0) {
                    measurement.a.i();
                    String eventName = com.google.android.gms.measurement.internal.am.a("set_theme", com.google.android.gms.measurement.internal.ap.c(), true);
                    int length = "set_theme".length();
                    measurement.a.i().a(errorCode, "_ev", eventName, length);
                } else {
                    eventLogger = measurement.a.h();
                    eventLogger.g();
                    eventLogger.a("app", "set_theme", bundle, eventLogger.b_3 == null || com.google.android.gms.measurement.internal.am.f("set_theme"), true);
                }
            } else {
                eventLogger = measurement.a.h();
                eventLogger.g();
                eventLogger.a("app", "set_theme", bundle, eventLogger.b_3 == null || com.google.android.gms.measurement.internal.am.f("set_theme"), true);
            }
            // current_theme is set after the event step, whatever errorCode ended as.
            activity.analytics.setUserProperty("current_theme", stringArray[which]);
        }

        Intent intent = new Intent(context, SettingsActivity.class);
        // The data extra is copied from the current intent, so the restarted SettingsActivity gets
        // the same list.
        intent.putStringArrayListExtra("data", activity.getIntent().getStringArrayListExtra("data"));
        activity.startActivity(intent);
        // finish closes this instance, so only the restarted settings screen remains.
        this.activity.finish();
    }
}
