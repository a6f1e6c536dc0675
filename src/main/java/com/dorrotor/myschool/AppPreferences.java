/*
 * Gives screens one place to read and write app state in SharedPreferences and to ask whether the
 * device is online, all through the Context it is built with. Account data, the student list and
 * the selected student live in the "user" file. Numeric and boolean settings go to "settings",
 * except "adFreeSessions", which goes to "immutables". A saved grades string lives in
 * "offlineData". Every setter writes with commit(), so the value is on disk when the call returns,
 * and every getter falls back to "", 0 or false for a key never written.
 */
package com.dorrotor.myschool;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.util.ArrayList;

import org.json.JSONArray;

public final class AppPreferences {

    public boolean initialized;
    Context context;
    public AppPreferences(Context context) {
        this.initialized = false;
        this.context = context;
    }

    /**
     * No active network, or any exception while asking for it, gives false. On Wi-Fi with
     * connection info, a link speed of 0 or less or an unavailable network gives false before the
     * isConnected check. On mobile data only the subtype name decides: "GPRS" gives false and any
     * other, e.g. "LTE", gives true without asking isConnected. Other network types return
     * isConnected.
     */
    public final boolean isOnline() {
        NetworkInfo netInfo;
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            netInfo = cm.getActiveNetworkInfo();
            if (netInfo == null)
                return false;
        } catch (Exception e) {
            return false;
        }
        if (netInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            if(wifiInfo != null) {
                int wifiValue = wifiInfo.getLinkSpeed();
                if (wifiValue <= 0)
                    return false;
                if (!netInfo.isAvailable())
                    return false;
            }
        } else if (netInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
            String networkType = netInfo.getSubtypeName();
            return !networkType.equals("GPRS");
        }
        return netInfo.isConnected();
    }

    /**
     * Stores the student list as raw text; getLeerlingen expects it to be a JSON array of objects
     * with "leerlingId" and "fullName".
     */
    public final void setLeerlingen(String leerlingen) {
        SharedPreferences prefs = context.getSharedPreferences("user", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("leerlingen", leerlingen);
        editor.commit();
    }

    /**
     * Returns four strings in fixed order (username, password, brin, school), each "" when never
     * saved; callers read them by index, e.g. GradesFragment passes indexes 0 to 3 straight into
     * ApiSession.
     */
    public final ArrayList getCredentials() {
        SharedPreferences prefs = context.getSharedPreferences("user", Context.MODE_PRIVATE);
        String gebruikersnaam = prefs.getString("username", "");
        String wachtwoord = prefs.getString("password", "");
        String brin = prefs.getString("brin", "");
        String school = prefs.getString("school", "");

        ArrayList credentials = new ArrayList<String>();
        credentials.add(gebruikersnaam);
        credentials.add(wachtwoord);
        credentials.add(brin);
        credentials.add(school);

        return credentials;
    }

    /**
     * Returns 0 when nothing was saved; GradesFragment copies it into session.selectedIndex.
     */
    public final int getSelectedLeerling() {
        SharedPreferences prefs = context.getSharedPreferences("user", Context.MODE_PRIVATE);

        return (prefs.getInt("selectedLeerling", 0));
    }

    public final void setSelectedLeerling(int input) {
        SharedPreferences prefs = context.getSharedPreferences("user", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("selectedLeerling", input);
        editor.commit();
    }

    /**
     * Turns the saved JSON array into a list of [leerlingId, fullName] pairs. The default "" is
     * not valid JSON, so with nothing saved the result is an empty list. If an element lacks a
     * key, parsing stops there and only the pairs completed before it are returned, e.g. a bad
     * third element leaves two pairs.
     */
    public final ArrayList getLeerlingen() {
        ArrayList pairs = new ArrayList<>();
        SharedPreferences prefs = context.getSharedPreferences("user", Context.MODE_PRIVATE);
        String leerlingen = prefs.getString("leerlingen", "");
        try {
            JSONArray input = new JSONArray(leerlingen);
            for (int i = 0; i < input.length(); i++) {
                ArrayList pair = new ArrayList<>();

                pair.add(input.getJSONObject(i).getString("leerlingId"));
                pair.add(input.getJSONObject(i).getString("fullName"));

                pairs.add(pair);
            }
        } catch (Exception e) {

        }
        return pairs;
    }

    public final int getThemeCode() {
        SharedPreferences prefs = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
        return (prefs.getInt("themeCode", 0));
    }

    /**
     * Only the exact name "adFreeSessions" is read from the separate "immutables" file; every
     * other name comes from "settings", with 0 as default.
     */
    public final int getIntSetting(String name) {
        if (name.equals("adFreeSessions")) {
            SharedPreferences prefs = context.getSharedPreferences("immutables", Context.MODE_PRIVATE);
            return (prefs.getInt(name, 0));
        } else {
            SharedPreferences prefs = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
            return (prefs.getInt(name, 0));
        }
    }

    /**
     * Uses the same routing as getIntSetting, so a value written here is found there under the
     * same name.
     */
    public final void setIntSetting(String name, int pref) {
        if (name.equals("adFreeSessions")) {
            SharedPreferences prefs = context.getSharedPreferences("immutables", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt(name, pref);
            editor.commit();
        } else {
            SharedPreferences prefs = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt(name, pref);
            editor.commit();
        }
    }

    public final boolean getBooleanSetting(String name) {
        SharedPreferences prefs = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
        return (prefs.getBoolean(name, false));
    }

    public final void setBooleanSetting(String name, boolean pref) {
        SharedPreferences prefs = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(name, pref);
        editor.commit();
    }

    /**
     * Kept in "offlineData" under "cijfers", apart from the "cijfers" file that GradesFragment
     * falls back on.
     */
    public final void setOfflineCijfers(String cijfers) {
        SharedPreferences prefs = context.getSharedPreferences("offlineData", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("cijfers", cijfers);
        editor.commit();
    }

    public final String getOfflineCijfers() {
        SharedPreferences prefs = context.getSharedPreferences("offlineData", Context.MODE_PRIVATE);
        return (prefs.getString("cijfers", ""));
    }

}
