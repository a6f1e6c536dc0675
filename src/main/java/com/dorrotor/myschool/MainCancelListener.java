/*
 * Dialog button handler that only dismisses its dialog; onClick never reads the stored main
 * activity.
 */
package com.dorrotor.myschool;

import android.content.DialogInterface;

final class MainCancelListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    MainCancelListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
    }
}
