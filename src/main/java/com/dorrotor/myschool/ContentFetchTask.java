/*
 * Downloads a URL's text on a background thread and hands the result to the schedule fragment's
 * handleResponse, tagged with code 0. doInBackground casts the execute arguments to String[] and
 * fetch uses the first one as the URL, so callers must pass a String array. onPostExecute then
 * runs on the UI thread.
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

final class ContentFetchTask extends AsyncTask {
    final RoosterFragment fragment;

    ContentFetchTask(RoosterFragment fragment) {
        super();
        this.fragment = fragment;
    }

    /**
     * Gives one of three kinds of result: the full body with a newline after each line, null for a
     * null stream or an empty body, or the literal text ERROR when any exception occurs.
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
            if (inputStream == null) {
                return null;
            }

            bufferedReader = new BufferedReader(new InputStreamReader(inputStream));

            String line;
            while ((line = bufferedReader.readLine()) != null) {
                // readLine drops line endings, so one newline is added back per line; a body
                // "a\r\nb" becomes "a\nb\n".
                stringBuffer.append(line + "\n");
            }

            if (stringBuffer.length() == 0) {
                return null;
            }
            return stringBuffer.toString();
        }
        catch (Exception exception) {
            Log.e("Fetcher", "Error fetching data", exception);
            // An HTTP error status makes getInputStream throw, so it ends here as ERROR rather
            // than null.
            return "ERROR";
        }
        finally {
            // finally also runs on the early null returns, so the connection is released and the
            // reader closed on every path.
            if (httpURLConnection != null) {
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
        return ContentFetchTask.fetch((String[])params);
    }

    @Override
    protected final void onPostExecute(Object object) {
        String response = (String)object;
        super.onPostExecute(response);
        // RoosterFetchTask calls the same method with 1, so the two sources arrive with different
        // codes; null and ERROR are passed through unchanged.
        this.fragment.handleResponse(0, response);
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
    }
}
