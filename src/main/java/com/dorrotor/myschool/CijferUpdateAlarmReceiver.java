package com.dorrotor.myschool;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

// Kijkt bij ieder alarm of er nieuwe cijfers zijn, als notificaties aan staan en de gebruiker is ingelogd.
public class CijferUpdateAlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        AppPreferences prefs = new AppPreferences(context.getApplicationContext());
        if (prefs.getBooleanSetting("notifications") && prefs.getBooleanSetting("loggedIn") && prefs.isOnline()) {
            ArrayList credentials = prefs.getCredentials();
            ApiSession session = new ApiSession((String) credentials.get(0), (String) credentials.get(1), (String) credentials.get(2), (String) credentials.get(3));
            session.selectedIndex = prefs.getSelectedLeerling();
            new CijferUpdateTask(prefs, session).execute();
        }
    }
}
