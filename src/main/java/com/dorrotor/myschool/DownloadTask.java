package com.dorrotor.myschool;

import android.os.AsyncTask;

// Haalt voor het splashscherm de volgende stap op: rooster, huiswerk of cijfers.
final class DownloadTask extends AsyncTask<String, Void, String> {
    final SplashActivity activity;

    DownloadTask(SplashActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    protected final String doInBackground(String[] urls) {
        return GradesRefreshTask.fetch(urls);
    }

    @Override
    protected final void onPostExecute(String result) {
        super.onPostExecute(result);
        activity.step++;
        activity.handleResponse(result);
    }
}
