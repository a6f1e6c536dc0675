/*
 * Runs the settings screen. onCreate applies the stored theme, binds to the Play Store billing
 * service, loads an ad or hides the remove-ads button, and sets the three switches from saved
 * preferences. Public handlers taking a View write each switch back to AppPreferences and show a
 * toast, and when prefs.initialized is false they also report a user property to analytics. doIAP
 * starts the no_ads purchase, whose result returns in onActivityResult under request code 1001;
 * success sets adFreeSessions, which this screen and MainActivity check before showing ads.
 * Pressing back returns to MainActivity with the data list this screen was given.
 */
package com.dorrotor.myschool;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.vending.billing.IInAppBillingService;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.measurement.internal.cg;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

@TargetApi(Build.VERSION_CODES.N)
public class SettingsActivity extends AppCompatActivity {

    Toolbar toolbar;

    /**
     * Assigned at the end of onCreate only when prefs.initialized is false; each use below checks
     * that flag first.
     */
    FirebaseAnalytics analytics;

    AppPreferences prefs;

    /**
     * None of this class's own methods assign it, so it stays null until it is set from outside.
     * onDestroy uses that null to decide whether to unbind.
     */
    IInAppBillingService billingService;

    /**
     * Queries details for the single no_ads product with billing API version 3 and, if the query
     * succeeds, opens the purchase screen. Its result arrives in onActivityResult with request
     * code 1001.
     */
    public void doIAP(View v) {
        Log.i("IAP", "IAP BEGAN");
        String purchaseId = "no_ads";

        // set the purchase list/s
        ArrayList<String> skuList = new ArrayList<String>();
        skuList.add(purchaseId);

        // set the bundle
        Bundle querySkus = new Bundle();
        querySkus.putStringArrayList("ITEM_ID_LIST", skuList);

        // init the return bundle
        Bundle skuDetails;

        // get the bundle
        try {

            // A null billingService or a failed call throws here and lands in the catch at the
            // end, which only prints the trace, so the button then shows nothing to the user.
            skuDetails = billingService.getSkuDetails(3, this.getPackageName(), "inapp", querySkus);

            // check the response code
            if(skuDetails.getInt("RESPONSE_CODE") == 0)
            {
                List<String> responseList = skuDetails.getStringArrayList("DETAILS_LIST");
                String sku = "";
                String price = "";
                // Each entry is a JSON string, and when several come back, the productId of the
                // last one is the one bought.
                for (String thisResponse : responseList) {
                    JSONObject object = new JSONObject(thisResponse);
                    sku = object.getString("productId");
                    price = object.getString("price");
                }

                Bundle buyIntentBundle;
                // With prefs.initialized true, the static test product android.test.purchased is
                // bought instead of the queried one.
                if (!prefs.initialized) {
                    buyIntentBundle = billingService.getBuyIntent(3, this.getPackageName(), sku, "inapp", "");
                } else {
                    buyIntentBundle = billingService.getBuyIntent(3, this.getPackageName(), "android.test.purchased", "inapp", "");
                }

                PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
                // 1001 must match the check in onActivityResult, or the purchase result would be
                // ignored there.
                this.startIntentSenderForResult(pendingIntent.getIntentSender(),
                        1001, new Intent(), 0, 0, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void donate(View view) {

        final AlertDialog.Builder adBuilder = new AlertDialog.Builder(this);
        adBuilder.setTitle("Doneer aan de ontwikkelaar");
        adBuilder.setMessage("Beste gebruiker, bedankt dat u voor deze app heeft gekozen. " +
                "Vind u dit een goede app en wilt u verdere ontwikkelingen en de ontwikkeling " +
                "van SOMToday MySchool voor iPhone steunen? Dan kunt u een door u gekozen bedrag " +
                "doneren via PayPal door op de knop hieronder met de opdruk 'OK' te tikken. " +
                "Heel erg bedankt!");
        adBuilder.setPositiveButton("OK", new DonateOkListener(this));
        adBuilder.setNegativeButton("Annuleren", new SettingsDismissListener(this));
        adBuilder.show();
    }

    public void followOnInstagram(View v) {
        AlertDialog.Builder followBuilder = new AlertDialog.Builder(this);
        followBuilder.setTitle("Steun de ontwikkelaar op Instagram");
        followBuilder.setMessage("Beste gebruiker, bedankt dat u voor deze app heeft gekozen. " +
                "Vind u dit een goede app en wilt u de ontwikkelaar steunen door hem op " +
                "Instagram te volgen? Dan kunt u op de knop hieronder met de opdruk 'OK' te tikken. " +
                "Heel erg bedankt!");

        followBuilder.setPositiveButton("OK", new InstagramOkListener(this));
        followBuilder.setNegativeButton("Annuleren", new SettingsCloseListener(this));
        followBuilder.show();
    }

    /**
     * The same object goes to bindService in onCreate and to unbindService in onDestroy, which
     * needs the identical instance that was bound.
     */
    ServiceConnection serviceConnection = new BillingServiceConnection(this);

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only the purchase flow's result with RESULT_OK is handled; a cancelled purchase or any
        // other request code leaves everything unchanged.
        if(requestCode == 1001) {
            int responseCode = intent.getIntExtra("RESPONSE_CODE", 0);
            String purchaseData = intent.getStringExtra("INAPP_PURCHASE_DATA");
            String dataSignature = intent.getStringExtra("INAPP_DATA_SIGNATURE");

            if (resultCode == RESULT_OK) {
                try {
                    // Parsing purchaseData, reading purchaseToken or the consume call can throw,
                    // and any of these shows the failure dialog from the catch instead.
                    JSONObject jo = new JSONObject(purchaseData);

                    final AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
                    alertBuilder.setTitle("Betaling geslaagd");
                    alertBuilder.setMessage("Uw betaling is geslaagd. U heeft de advertenties met succes verwijderd.");
                    alertBuilder.setNeutralButton("OK", new SettingsOkListener(this));
                    alertBuilder.show();

                    // Consuming the purchase lets the product be bought again, so the ad-free
                    // state is kept in adFreeSessions rather than in the owned-items list.
                    billingService.consumePurchase(3, getPackageName(), jo.getString("purchaseToken"));
                    // 1 makes the `<= 0` checks in this class and in MainActivity skip ads from
                    // now on, and the two views are hidden at once so the change shows without
                    // reopening the screen.
                    prefs.setIntSetting("adFreeSessions", 1);

                    ((AdView) findViewById(R.id.adView)).setVisibility(View.GONE);
                    ((Button) findViewById(R.id.remove_ads)).setVisibility(View.GONE);
                } catch (Exception e) {

                    final AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
                    alertBuilder.setTitle("Betaling mislukt");
                    alertBuilder.setMessage("Uw betaling is mislukt. Probeert u het alstublieft nog een keer.");
                    alertBuilder.setNeutralButton("OK", new SettingsNeutralListener(this));
                    alertBuilder.show();

                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Forwards the incoming data list so MainActivity keeps what SplashActivity loaded.
        // FLAG_ACTIVITY_CLEAR_TOP removes activities stacked above an existing MainActivity, and
        // finish() drops this screen.
        Intent mainIntent = new Intent(this, MainActivity.class);
        ArrayList data = getIntent().getStringArrayListExtra("data");
        mainIntent.putStringArrayListExtra("data", data);
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(mainIntent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefs = new AppPreferences(this);

        int themeCode = prefs.getThemeCode();

        Window window = getWindow();
        int version = Build.VERSION.SDK_INT;

        // Same theme selection as MainActivity.onCreate, placed before setContentView so the
        // inflated views use it; unknown codes fall back to the base style.
        switch (themeCode) {
            case 0:
                setTheme(R.style.MyMaterialTheme);
                break;
            case 1:
                setTheme(R.style.MyMaterialTheme_Blue);

                if (version >= Build.VERSION_CODES.LOLLIPOP) {
                    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    window.setStatusBarColor(getResources().getColor(R.color.colorPrimaryDarkBlue));
                }
                break;
            case 2:
                setTheme(R.style.MyMaterialTheme_Red);
                if (version >= Build.VERSION_CODES.LOLLIPOP) {
                    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    window.setStatusBarColor(getResources().getColor(R.color.colorPrimaryDarkRed));
                }
                break;
            case 3:
                setTheme(R.style.MyMaterialTheme_Green);
                if (version >= Build.VERSION_CODES.LOLLIPOP) {
                    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    window.setStatusBarColor(getResources().getColor(R.color.colorPrimaryDarkGreen));
                }
                break;
            case 4:
                setTheme(R.style.MyMaterialTheme_Black);
                if (version >= Build.VERSION_CODES.LOLLIPOP) {
                    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    window.setStatusBarColor(getResources().getColor(R.color.colorPrimaryDarkBlack));
                }
                break;
            default:
                setTheme(R.style.MyMaterialTheme);
                break;
        }

        setContentView(R.layout.activity_settings);

        //try to set up billing service
        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        // Setting the package limits the bind to the Play Store app, and BIND_AUTO_CREATE starts
        // the service if needed. Binding completes asynchronously, so billingService can still be
        // null when doIAP runs.
        serviceIntent.setPackage("com.android.vending");
        bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);

        // While ads are active the banner loads, with a fixed test device added when
        // prefs.initialized is true; once adFreeSessions is positive, the remove-ads button is
        // hidden instead.
        if (prefs.getIntSetting("adFreeSessions") <= 0) {
            AdView adView = (AdView) this.findViewById(R.id.adView);
            AdRequest adRequest;
            if (prefs.initialized) {
                adRequest = new AdRequest.Builder()
                        .addTestDevice("E67F89B5A94BFE5A02E57C4678E3DA9D")
                        .build();
            } else {
                adRequest = new AdRequest.Builder().build();
            }
            adView.loadAd(adRequest);
        } else {
            ((Button) findViewById(R.id.remove_ads)).setVisibility(View.GONE);
        }

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.arrow_left);
        toolbar.setNavigationOnClickListener(new BackClickListener(this));

        String[] themes = getResources().getStringArray(R.array.themeNames);
        // The stored themeCode indexes the themeNames array, so it must lie within that array's
        // bounds or this lookup throws.
        int themeIndex = prefs.getIntSetting("themeCode");
        TextView currentThemeTV = (TextView) findViewById(R.id.currentThemeTextView);
        currentThemeTV.setText("Huidig thema: " + themes[themeIndex]);

        // These switches only show the saved values; changes are written by the set...Setting
        // handlers below.
        SwitchCompat notificationSwitch = (SwitchCompat) findViewById(R.id.notificationSwitch);
        notificationSwitch.setChecked(prefs.getBooleanSetting("notifications"));

        SwitchCompat dashInGradesSwitch = (SwitchCompat) findViewById(R.id.dashInGradesSwitch);
        dashInGradesSwitch.setChecked(prefs.getBooleanSetting("dashInGrades"));

        SwitchCompat showTussenurenSwitch = (SwitchCompat) findViewById(R.id.showTussenurenSwitch);
        showTussenurenSwitch.setChecked(prefs.getBooleanSetting("showTussenuren"));

        if (!prefs.initialized) {
            analytics = cg.a(this).g;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(billingService != null) {
            unbindService(serviceConnection);
        }
    }

    /**
     * The items come from the same themeNames array onCreate uses for the current-theme label, so
     * a picked position lines up with those names. ThemeSelectListener receives the chosen
     * position.
     */
    public void selectTheme(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Kies uw thema");
        ThemeSelectListener listener = new ThemeSelectListener(this, this);
        builder.setItems(getResources().getTextArray(R.array.themeNames), listener);
        builder.show();
    }

    /**
     * Reads the switch after the click has toggled it, saves dashInGrades, and shows a toast with
     * the new state. If analytics is active, it also reports the same zichtbaar/onzichtbaar word
     * as a user property.
     */
    public void setDashInGradesSetting(View v) {
        SwitchCompat dashInGradesSwitch = (SwitchCompat) findViewById(R.id.dashInGradesSwitch);
        boolean dashInGrades = dashInGradesSwitch.isChecked();
        prefs.setBooleanSetting("dashInGrades", dashInGrades);
        String visible = "onzichtbaar";
        if (dashInGrades) visible = "zichtbaar";
        Toast.makeText(SettingsActivity.this, "Streepjes bij de cijfers zijn " + visible, Toast.LENGTH_SHORT).show();
        if (!prefs.initialized) {
            analytics.setUserProperty("dash_in_grades_activated", visible);
        }
    }

    public void setNotificationSetting(View v) {
        SwitchCompat notificationSwitch = (SwitchCompat) findViewById(R.id.notificationSwitch);
        boolean notifications = notificationSwitch.isChecked();
        prefs.setBooleanSetting("notifications", notifications);
        String logString = "";

        // Turning notifications off cancels the alarm MainActivity registers. The receiver class
        // and request code 45862 must stay equal to MainActivity's so this PendingIntent matches
        // and cancel finds the alarm.
        if (!notifications) {
            Context mContext = getApplicationContext();
            Intent alarmIntent = new Intent(mContext, CijferUpdateAlarmReceiver.class);
            int uniqueId = 45862;
            PendingIntent pendingIntent = PendingIntent.getBroadcast(this, uniqueId, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            AlarmManager alarm = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            alarm.cancel(pendingIntent);
            logString = "uit";
        } else {
            // Turning them on registers the same five-minute (300000 ms) inexact repeating alarm,
            // starting now, that MainActivity sets up.
            Intent alarmIntent = new Intent(this, CijferUpdateAlarmReceiver.class);
            int uniqueId = 45862;
            PendingIntent pendingIntent = PendingIntent.getBroadcast(this, uniqueId, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            long interval = 1000 * 60 * 5;
            AlarmManager alarmManager = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
            long time = System.currentTimeMillis();
            alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, time, interval, pendingIntent);
            logString = "aan";
        }

        Toast.makeText(SettingsActivity.this, "Notificaties staan " + logString, Toast.LENGTH_SHORT).show();
        if (!prefs.initialized) {
            analytics.setUserProperty("notification_enabled", logString);
        }
    }

    /**
     * Same pattern as setDashInGradesSetting, applied to the showTussenuren preference and the
     * tussenuren_visible property.
     */
    public void setShowTussenurenSetting(View v) {
        SwitchCompat showTussenurenSwitch = (SwitchCompat) findViewById(R.id.showTussenurenSwitch);
        boolean showTussenuren = showTussenurenSwitch.isChecked();
        prefs.setBooleanSetting("showTussenuren", showTussenuren);
        String visible = "onzichtbaar";
        if (showTussenuren) visible = "zichtbaar";
        Toast.makeText(SettingsActivity.this, "Tussenuren zijn " + visible, Toast.LENGTH_SHORT).show();
        if (!prefs.initialized) {
            analytics.setUserProperty("tussenuren_visible", visible);
        }
    }
}
