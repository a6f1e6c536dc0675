/*
 * Sends the login request in the background and acts on the server's JSON answer on the UI thread.
 * fetch reads the body, then onPostExecute branches on the error field. SUCCESS stores the
 * credentials and school, marks the user logged in and moves to SplashActivity. Other values show
 * a Dutch alert, and most alerts' OK buttons clear the login fields. The activity's username,
 * password, schoolBrin, schoolAbbreviation and selectedSchool are read only after the request
 * finishes, so they must still hold the submitted values then.
 */
package com.dorrotor.myschool;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.support.v7.app.AlertDialog;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

final class LoginFetchTask extends AsyncTask {
    final LoginActivity activity;

    LoginFetchTask(LoginActivity activity) {
        super();
        this.activity = activity;
    }

    /**
     * Uses the same reading rules as the other fetch tasks: each line ends with a newline, a null
     * stream or empty body gives null, and any exception gives the text ERROR.
     */
    private static String fetch(String[] params) {
        String url = params[0];
        HttpURLConnection httpURLConnection = null;
        BufferedReader bufferedReader = null;
        try {
            httpURLConnection = (HttpURLConnection)new URL(url).openConnection();
            httpURLConnection.setRequestMethod("GET");
            httpURLConnection.connect();
            InputStream inputStream = httpURLConnection.getInputStream();
            StringBuffer stringBuffer = new StringBuffer();
            if (inputStream == null)  {
                return null;
            }

            bufferedReader = new BufferedReader(new InputStreamReader(inputStream));

            String line;
            while ((line = bufferedReader.readLine()) != null) {
                // One newline per line read, so "ok\r\n" comes back as "ok\n".
                stringBuffer.append(line + "\n");
            }

            if (stringBuffer.length() == 0) {
                return null;
            }
            return stringBuffer.toString();
        }
        catch (Exception exception) {
            Log.e("Fetcher", "Error fetching data", exception);
            return "ERROR";
        }
        finally {
            if (httpURLConnection != null) {
                // This runs on every return path, including both null returns, so the connection
                // is always released.
                httpURLConnection.disconnect();
            }
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (final IOException e) {
                    Log.e("Fetcher", "Error closing stream", e);
                }
            }
        }
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        return LoginFetchTask.fetch((String[])params);
    }

    @Override
    protected final void onPostExecute(Object object) {
        String response = (String)object;
        super.onPostExecute(response);
        try {
            // A null result and non-JSON text such as ERROR both make this throw. They end in the
            // catch block's generic failure alert, not in one of the error branches below.
            JSONObject jsonObject = new JSONObject(response);
            // A body without an error key makes getString throw, which also leads to the generic
            // failure alert.
            if (jsonObject.getString("error").equals("SUCCESS")) {
                AppPreferences appPreferences = new AppPreferences(activity);
                // The login data goes straight into the user preferences file through the helper's
                // context. commit is synchronous, so the values are stored before SplashActivity
                // is started.
                final SharedPreferences.Editor edit = appPreferences.context.getSharedPreferences("user", Context.MODE_PRIVATE).edit();
                edit.putString("username", activity.username);
                edit.putString("password", activity.password);
                edit.putString("brin", activity.schoolBrin);
                edit.putString("school", activity.schoolAbbreviation);
                edit.commit();
                // The logged-in flag is written through setBooleanSetting, separately from the
                // user file committed above.
                appPreferences.setBooleanSetting("loggedIn", true);
                // The school user property is sent only when initialized is false.
                if (!appPreferences.initialized) {
                    activity.analytics.setUserProperty("school", activity.selectedSchool);
                }
                activity.startActivity(new Intent(activity, SplashActivity.class));
                // finish closes the login screen after SplashActivity is started.
                activity.finish();
            } else if (jsonObject.getString("error").equals("FEATURE_NOT_ACTIVATED")) {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle("SOMToday MySchool niet geactiveerd");
                builder.setMessage("SOMToday MySchool is helaas niet geactiveerd, check de beschikbaarheid bij uw school.");
                builder.setPositiveButton("OK", new FeatureNotActivatedListener(activity));
                builder.show();
            } else if (jsonObject.getString("error").equals("FAILED_OTHER_TYPE")) {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle("Ongeldig account");
                builder.setMessage("Dit is geen leerling- of ouderaccount. Vraag meer informatie aan op uw school.");
                builder.setPositiveButton("OK", new InvalidAccountListener(activity));
                builder.show();
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle("Inloggegevens incorrect");
                builder.setMessage("De door u ingevoerde inloggegevens zijn incorrect. Probeert u het alstublieft nog een keer.");
                builder.setPositiveButton("OK", new IncorrectCredentialsListener(activity));
                builder.show();
            }
            return;
        }
        catch (Exception exception) {
            Log.e("JSONERROR", exception.toString());
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle("Inloggen mislukt");
            builder.setMessage("Het inloggen is niet gelukt. Probeert u het alstublieft later nog een keer.");
            // With no listener, OK only closes the alert and the fields keep their contents for a
            // retry.
            builder.setPositiveButton("OK", null);
            builder.show();
            return;
        }
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
    }
}
