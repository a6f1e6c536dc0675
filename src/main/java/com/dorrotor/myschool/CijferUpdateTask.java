/*
 * Logs in and fetches the grades JSON in the background. Back on the main thread, it compares each
 * grade object with the last answer stored under "recenteCijfers" in the "cijfers" preferences and
 * posts one notification that lists the unseen grades. The stored answer is replaced after every
 * successful parse, so the next run compares against this one.
 */
package com.dorrotor.myschool;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONObject;

// Logt in, haalt de cijfers op en meldt de cijfers die nog niet bij de recente cijfers stonden.
final class CijferUpdateTask extends AsyncTask<Void, Void, String> {
    final AppPreferences prefs;
    final ApiSession session;

    CijferUpdateTask(AppPreferences prefs, ApiSession session) {
        super();
        this.prefs = prefs;
        this.session = session;
    }

    @Override
    protected final String doInBackground(Void[] params) {
        try {
            // Login must come first: readLogin sets the access token and fills the leerling list
            // that buildGradesUrl reads by selectedIndex. Without it the token is null and the
            // list lookup throws.
            session.readLogin(new JSONObject(GradesRefreshTask.fetch(new String[]{session.buildLoginUrl()})));
            return GradesRefreshTask.fetch(new String[]{session.buildGradesUrl()});
        } catch (Exception e) {
            Log.e("Fetcher", "Error fetching grades", e);
            // A null result makes the parse in onPostExecute throw, so the catch there logs it and
            // the stored grades stay unchanged.
            return null;
        }
    }

    @Override
    protected final void onPostExecute(String response) {
        SharedPreferences cijferPrefs = prefs.context.getSharedPreferences("cijfers", Context.MODE_PRIVATE);
        try {
            JSONArray cijfers = new JSONObject(response).getJSONArray("data");
            String recenteCijfers = cijferPrefs.getString("recenteCijfers", "");
            // On the first run nothing is stored yet, so the answer is only saved and nothing is
            // notified.
            if (!recenteCijfers.equals("")) {
                HashSet<String> gezien = new HashSet<String>();
                JSONArray oud = new JSONObject(recenteCijfers).getJSONArray("data");
                for (int i = 0; i < oud.length(); i++) {
                    // Grades are compared as whole reprinted objects, so a change in any field
                    // counts as new. Reparsing the stored text also makes its indentation
                    // irrelevant.
                    gezien.add(oud.getJSONObject(i).toString());
                }
                StringBuilder nieuw = new StringBuilder();
                for (int i = 0; i < cijfers.length(); i++) {
                    JSONObject cijfer = cijfers.getJSONObject(i);
                    if (!gezien.contains(cijfer.toString())) {
                        // Joins unseen grades as "vak: resultaat" with commas, e.g. two new grades
                        // give "Biologie: 10, Engels: 7".
                        nieuw.append(nieuw.length() == 0 ? "" : ", ").append(cijfer.getString("vak")).append(": ").append(cijfer.getString("resultaat"));
                    }
                }
                if (nieuw.length() > 0) {
                    notify(nieuw.toString());
                }
            }
            cijferPrefs.edit().putString("recenteCijfers", response).commit();
        } catch (Exception e) {
            Log.e("JSONERROR", String.valueOf(e));
        }
    }

    private void notify(String nieuweCijfers) {
        NotificationManager manager = (NotificationManager) prefs.context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel("cijfers", "Nieuwe cijfers", NotificationManager.IMPORTANCE_DEFAULT));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(prefs.context, "cijfers")
                .setSmallIcon(android.R.drawable.ic_dialog_info)
                .setContentTitle("Nieuwe cijfers")
                .setContentText(nieuweCijfers)
                .setAutoCancel(true);
        // A fixed id makes each new notification replace the previous one rather than stack up.
        manager.notify(45862, builder.build());
    }
}
