/*
 * Runs an HTTP GET for the login URL on a background thread and hands the body text to
 * GradesFragment.handleResponse with code 0 on the main thread. The result is the body with "\n"
 * after each line, "ERROR" after any exception, or null when there is no stream or the body is
 * empty.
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

// Dit is net als GradesRefreshTask, alleen de login
final class GradesLoginTask extends AsyncTask {

    final GradesFragment fragment;

    GradesLoginTask(GradesFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    protected final Object doInBackground(Object[] params)
    {
        // zet de params om in een String-array
        String[] urls = (String[])params;
        // The cast above works only because callers pass a String[] to execute; only its first URL
        // is fetched.
        return fetch(urls);
    }

    private static String fetch(String[] urls) {

        // Read outside the try, so an empty array fails the task instead of yielding "ERROR".
        String urlString = urls[0];
        HttpURLConnection urlConnection = null;
        BufferedReader reader = null;
        String result = "ERROR";

        try {
            // Hij maakt de connectie
            URL url = new URL(urlString);
            urlConnection = (HttpURLConnection)url.openConnection();
            urlConnection.setRequestMethod("GET");
            urlConnection.connect();
            // For HTTP error statuses of 400 and up, getInputStream throws, so those responses
            // also end as "ERROR".
            InputStream stream = urlConnection.getInputStream();
            StringBuffer buffer = new StringBuffer();

            if(stream == null) {
                return null;
            }
            reader = new BufferedReader(new InputStreamReader(stream));

            String line;
            while((line = reader.readLine()) != null) {
                // readLine drops line endings and one "\n" is added per line, so "a\r\nb" becomes
                // "a\nb\n".
                buffer.append(line + "\n");
            }

            if(buffer.length() == 0) {
                return null;
            }

            result = buffer.toString();
        } catch (Exception exception ) {
            Log.e("Fetcher", "Error fetching data", exception);
            result = "ERROR";
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException exception) {
                    Log.e("Fetcher", "Error closing stream", exception);
                }
            }
        }
        return result;
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected final void onPostExecute(Object response) {
        String result = (String) response;
        super.onPostExecute(result);
        fragment.handleResponse(0, result);
    }
}
