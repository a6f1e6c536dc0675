/*
 * Handles a choice in a children list dialog. It stores the chosen index as the selected student,
 * shows a Dutch toast naming the choice, then restarts the flow through SplashActivity.
 */
package com.dorrotor.myschool;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

final class ChildSelectListener implements DialogInterface.OnClickListener {
    final MainActivity activity;
    final CharSequence[] items;

    ChildSelectListener(MainActivity activity, CharSequence[] items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int itemIndex) {
        this.activity.prefs.setSelectedLeerling(itemIndex);
        // items must be in the same order as the dialog's list, since the index picks the name
        // shown in the toast.
        Toast.makeText(this.activity.getApplicationContext(), "Gegevens ophalen van " + this.items[itemIndex] + "...", Toast.LENGTH_LONG).show();
        Intent intent = new Intent(this.activity.getApplicationContext(), SplashActivity.class);
        this.activity.startActivity(intent);
        // finish comes after startActivity, so the old main screen is closed rather than left
        // behind the splash screen.
        this.activity.finish();
    }
}
