/*
 * Handles a choice in the school list dialog. It writes the chosen name onto the given button and
 * stores it in the activity's selectedSchool. It then enables the login button.
 */
package com.dorrotor.myschool;

import android.content.DialogInterface;
import android.widget.Button;

final class SchoolSelectListener implements DialogInterface.OnClickListener {
    final LoginActivity activity;
    final Button button;
    final CharSequence[] schoolNames;

    SchoolSelectListener(LoginActivity activity, Button button, CharSequence[] schoolNames) {
        this.activity = activity;
        this.button = button;
        this.schoolNames = schoolNames;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int itemIndex) {
        this.button.setText("Login bij " + this.schoolNames[itemIndex]);
        // LoginFetchTask later reads this value to send as the school user property after a
        // successful login.
        activity.selectedSchool = this.schoolNames[itemIndex].toString();
        ((Button)activity.findViewById(R.id.loginBtn)).setEnabled(true);
    }
}
