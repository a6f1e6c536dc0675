/*
 * Dialog button handler that only dismisses its dialog; onClick never reads the stored settings
 * activity.
 */
package com.dorrotor.myschool;

import android.content.DialogInterface;

final class SettingsOkListener implements DialogInterface.OnClickListener {
    final SettingsActivity activity;

    SettingsOkListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
    }
}
