// Stand-in for the analytics SDK's list of event names that apps may not log themselves.
package com.google.android.gms.measurement;

public final class a {
    public static final String[] a = {"app_clear_data", "app_exception", "app_remove", "app_upgrade", "app_install",
            "app_update", "error", "first_open", "first_visit", "in_app_purchase", "notification_dismiss",
            "notification_foreground", "notification_open", "notification_receive", "os_update", "session_start",
            "user_engagement"};
}
