/*
 * Finishing the splash after starting login removes it from the back stack, so pressing back from
 * login does not return to it.
 */
package com.dorrotor.myschool;

import android.content.Intent;

// Opent na het splashscherm het inlogscherm.
final class LoginDelayRunnable implements Runnable {
    final SplashActivity activity;

    LoginDelayRunnable(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.startActivity(new Intent(activity, LoginActivity.class));
        activity.finish();
    }
}
