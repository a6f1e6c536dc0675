package com.dorrotor.myschool;

// Opent na het splashscherm het hoofdscherm met de offline gegevens.
final class RoosterDelayRunnable implements Runnable {
    final SplashActivity activity;

    RoosterDelayRunnable(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.startMainActivity();
        activity.finish();
    }
}
