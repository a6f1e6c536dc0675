/*
 * Fetches one URL with an HTTP GET on a background thread and returns the body to
 * SplashActivity.handleResponse on the main thread. The body comes back with "\n" after each line;
 * any exception gives "ERROR", and a missing stream or empty body gives null.
 */
package com.dorrotor.myschool;

import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The typed parameters let doInBackground take the URL array and return a String without the casts
 * the grades tasks need.
 */
final class SplashFetchTask extends AsyncTask<String,Void,String> {
    final SplashActivity activity;

    protected final void onPreExecute() {
        super.onPreExecute();
    }

    protected final String doInBackground(String[] urls) {
        // Only the first URL is used; it is read outside the try, so an empty array fails the task
        // rather than producing "ERROR".
        String urlString = urls[0];
        HttpURLConnection urlConnection = null;
        BufferedReader reader = null;
        String responseString = null;
        try {
            URL url = new URL(urlString);
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestMethod("GET");
            urlConnection.connect();
            InputStream stream = urlConnection.getInputStream();
            StringBuffer buffer = new StringBuffer();
            if (stream == null)
                return null;
            reader = new BufferedReader(new InputStreamReader(stream));
            String line;
            while ((line = reader.readLine()) != null) {
                buffer.append(line + "\n");
            }
            if (buffer.length() == 0) {
                return null;
            }
            responseString = buffer.toString();
        } catch (Exception e) {
            Log.e("Fetcher", "Error fetching data", e);
            responseString = "ERROR";
        } finally {
            // The finally block also runs after the early null returns.
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    Log.e("Fetcher", "Error closing stream", e);
                }
            }
        }
        return responseString;
    }

    protected final void onPostExecute(String result) {
        super.onPostExecute(result);
        activity.handleResponse(result);
    }

    SplashFetchTask(SplashActivity activity) {
        super();
        this.activity = activity;
    }

}
