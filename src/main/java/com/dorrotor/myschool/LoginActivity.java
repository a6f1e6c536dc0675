/*
 * Collects a school, username and password. On login it builds the login URL from the school's
 * BRIN and abbreviation and hands it to LoginFetchTask. Without a connection it shows a dialog
 * whose OK goes to ClearLoginFieldsListener, and nothing is sent.
 */
package com.dorrotor.myschool;

import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.google.android.gms.measurement.internal.cg;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Arrays;

public class LoginActivity extends AppCompatActivity {

    EditText usernameField;
    EditText passwordField;

    String username;
    String password;
    String schoolBrin;
    String schoolAbbreviation;
    String selectedSchool;

    FirebaseAnalytics analytics;
    AppPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        prefs = new AppPreferences(this);

        usernameField = (EditText) findViewById(R.id.usernameField);
        passwordField = (EditText) findViewById(R.id.passwordField);

        // analytics is only assigned while prefs.initialized is false, so otherwise it stays null.
        if (!prefs.initialized) {
            analytics = cg.a(this).g;
        }
    }

    public void selectSchool(View v) {
        CharSequence[] schoolNames = getResources().getTextArray(R.array.schoolNamen);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Kies uw school");
        builder.setItems(schoolNames, new SchoolSelectListener(this, (Button) v, schoolNames));
        builder.show();
    }

    public void login(View v) {
        if (!prefs.isOnline()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Geen verbinding");
            builder.setMessage("Er is geen internetverbinding. Probeert u het alstublieft later nog een keer.");
            builder.setPositiveButton("OK", new ClearLoginFieldsListener(this));
            builder.show();
            return;
        }
        // The arrays schoolNamen, schoolBrins and schoolAfkortingen are parallel by index; in the
        // tests position 0 is "Stedelijk College" with BRIN "12AB". selectedSchool must be one of
        // the names, because indexOf gives -1 otherwise and the array lookups below throw.
        int school = Arrays.asList(getResources().getStringArray(R.array.schoolNamen)).indexOf(selectedSchool);
        username = usernameField.getText().toString();
        password = passwordField.getText().toString();
        schoolBrin = getResources().getStringArray(R.array.schoolBrins)[school];
        schoolAbbreviation = getResources().getStringArray(R.array.schoolAfkortingen)[school];

        // The session is only used to build the encoded login URL and is not kept; LoginFetchTask
        // receives the URL alone.
        ApiSession session = new ApiSession(username, password, schoolBrin, schoolAbbreviation);
        new LoginFetchTask(this).execute(new String[]{session.buildLoginUrl()});
    }
}
