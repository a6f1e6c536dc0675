/*
 * Logs the user out when the confirming dialog button is pressed. It empties the user, settings
 * and offlineData preference files through the AppPreferences context. It then opens LoginActivity
 * and finishes the main activity.
 */
package com.dorrotor.myschool;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;

final class LogoutListener implements DialogInterface.OnClickListener {
    final MainActivity activity;
    final Context context;

    LogoutListener(MainActivity activity, Context context) {
        this.activity = activity;
        this.context = context;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        final AppPreferences appPreferences = this.activity.prefs;
        final SharedPreferences.Editor edit = appPreferences.context.getSharedPreferences("user", Context.MODE_PRIVATE).edit();
        // Each file is cleared and committed on its own. commit is synchronous, so all three are
        // empty before the login screen is started.
        edit.clear();
        edit.commit();
        final SharedPreferences.Editor edit2 = appPreferences.context.getSharedPreferences("settings", Context.MODE_PRIVATE).edit();
        edit2.clear();
        edit2.commit();
        final SharedPreferences.Editor edit3 = appPreferences.context.getSharedPreferences("offlineData", Context.MODE_PRIVATE).edit();
        edit3.clear();
        edit3.commit();

        // The stored context is used to build the intent, while the activity launches it and then
        // finishes.
        Intent intent = new Intent(this.context, LoginActivity.class);
        this.activity.startActivity(intent);
        this.activity.finish();
    }
}
