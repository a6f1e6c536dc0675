/*
 * Dialog button handler that empties the login screen's username and password fields; the which
 * index is ignored, so any button does the same.
 */
package com.dorrotor.myschool;

import android.content.DialogInterface;

final class ClearLoginFieldsListener implements DialogInterface.OnClickListener {
    final LoginActivity activity;

    ClearLoginFieldsListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        this.activity.usernameField.setText("");
        this.activity.passwordField.setText("");
    }
}
