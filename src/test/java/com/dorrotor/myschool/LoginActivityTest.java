/*
 * Drives LoginActivity through its dialogs as a user would, against the test API server. A correct
 * login is followed through splash to the main screen with the user stored. Refused logins show
 * their message and an OK that clears both fields, and a stopped server or a missing connection
 * each give their own dialog.
 */
package com.dorrotor.myschool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.measurement.internal.cg;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class LoginActivityTest extends AppTestBase {

    static AlertDialog latestDialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    // picks the school from the list, types the credentials and taps login, as a user does
    static void login(LoginActivity login, int school, String username, String password) {
        login.findViewById(R.id.schoolBtn).performClick();
        ListView schools = latestDialog().getListView();
        // Clicking the row view at that position picks the school from the dialog list just as a
        // tap would.
        schools.performItemClick(schools.getAdapter().getView(school, null, schools), school, school);
        ((TextView) login.findViewById(R.id.usernameField)).setText(username);
        ((TextView) login.findViewById(R.id.passwordField)).setText(password);
        login.findViewById(R.id.loginBtn).performClick();
    }

    @Test
    public void rightCredentialsLeadThroughSplashToMain() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Button loginBtn = (Button) login.findViewById(R.id.loginBtn);
        // Login stays disabled until a school is chosen; after school 0 is chosen, the school
        // button names Stedelijk College.
        assertFalse(loginBtn.isEnabled());
        login(login, 0, "jan", "welkom01");
        assertEquals("Login bij Stedelijk College", ((Button) login.findViewById(R.id.schoolBtn)).getText().toString());
        assertTrue(loginBtn.isEnabled());

        // Login finishes itself once the splash starts, and by then the username, BRIN and
        // loggedIn flag are stored.
        SplashActivity splash = next(login, SplashActivity.class);
        assertTrue(login.isFinishing());
        assertEquals("jan", app.getSharedPreferences("user", Context.MODE_PRIVATE).getString("username", ""));
        assertEquals("12AB", app.getSharedPreferences("user", Context.MODE_PRIVATE).getString("brin", ""));
        assertTrue(new AppPreferences(app).getBooleanSetting("loggedIn"));
        assertEquals("Stedelijk College", cg.a(app).userProperties.get("school"));
        MainActivity main = next(splash, MainActivity.class);
        // The main screen's action bar shows the account's name for jan.
        assertEquals("Jan", main.getSupportActionBar().getTitle());
    }

    @Test
    public void refusedLoginsShowTheirDialogWhoseOkClearsTheFields() throws Exception {
        // Each case is a school index, a username, a password and part of the expected message: a
        // wrong password, an account that is not activated, and a teacher account.
        String[][] cases = {
                {"0", "jan", "fout", "De door u ingevoerde inloggegevens zijn incorrect"},
                {"2", "piet", "welkom05", "is helaas niet geactiveerd"},
                {"0", "docent.smit", "welkom03", "Dit is geen leerling- of ouderaccount"},
        };
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        for (String[] c : cases) {
            ShadowDialog.reset();
            login(login, Integer.parseInt(c[0]), c[1], c[2]);
            // The result dialog is told apart from the school picker by having no list view; the
            // reset keeps dialogs from the previous case out of the wait.
            until(() -> latestDialog() != null && latestDialog().getListView() == null);
            AlertDialog dialog = latestDialog();
            String message = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
            assertTrue(message, message.contains(c[3]));
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle();
            assertEquals("", ((TextView) login.findViewById(R.id.usernameField)).getText().toString());
            assertEquals("", ((TextView) login.findViewById(R.id.passwordField)).getText().toString());
        }
        // None of the refused logins may leave the user marked as logged in.
        assertFalse(new AppPreferences(app).getBooleanSetting("loggedIn"));

        api.stop();
        ShadowDialog.reset();
        login(login, 0, "jan", "welkom01");
        // No null check is needed, because login() opened the school picker after the reset; the
        // wait skips past it to the failure dialog.
        until(() -> latestDialog().getListView() == null);
        assertTrue(((TextView) latestDialog().findViewById(android.R.id.message)).getText().toString().contains("niet gelukt"));

        offline();
        login(login, 0, "jan", "welkom01");
        // The no-connection dialog is shown within the click, before any task runs, so no wait is
        // needed.
        AlertDialog noConnection = latestDialog();
        assertTrue(((TextView) noConnection.findViewById(android.R.id.message)).getText().toString().contains("geen internetverbinding"));
        noConnection.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("", ((TextView) login.findViewById(R.id.usernameField)).getText().toString());
    }
}
