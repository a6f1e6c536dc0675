/*
 * Turns a click on the view it is attached to into the settings activity's onBackPressed call.
 */
package com.dorrotor.myschool;

import android.view.View;

final class BackClickListener implements View.OnClickListener {
    final SettingsActivity activity;

    BackClickListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.onBackPressed();
    }
}
