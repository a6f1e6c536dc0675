/*
 * Chooses where the app starts and gathers the data MainActivity needs. Without a saved login it
 * moves on after 1.5 s through LoginDelayRunnable. Online, it logs in with the stored credentials,
 * and handleResponse then chains three downloads (schedule, homework, grades), appending each body
 * to results and saving it for offline use. Offline, it fills results from those saved copies in
 * the same order. onCreate also binds the billing service and tries to mark an ad-free purchase.
 */
package com.dorrotor.myschool;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.WindowManager;

import com.android.vending.billing.IInAppBillingService;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

public class SplashActivity extends AppCompatActivity {

    private ApiSession session;
    /**
     * Holds the three bodies in the order schedule, homework, grades; MainActivity receives this
     * list as its data extra.
     */
    private ArrayList results = new ArrayList();
    private AppPreferences prefs;

    IInAppBillingService billingService;
    ServiceConnection serviceConnection = new SplashServiceConnection(this);

    /**
     * Selects what handleResponse expects: 0 is the login reply, and 1 to 3 are the schedule,
     * homework and grades downloads.
     */
    int step = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);
        prefs = new AppPreferences(this);

        if (!prefs.getBooleanSetting("loggedIn")) {
            Handler mHandler = new Handler();
            mHandler.postDelayed(new LoginDelayRunnable(this), 1500);
        } else {
            if (prefs.isOnline()) {
                // Credential entries 0 to 3 are passed to ApiSession in their stored order.
                ArrayList arrayList = prefs.getCredentials();
                session = new ApiSession(
                        (String) arrayList.get(0),
                        (String) arrayList.get(1),
                        (String) arrayList.get(2),
                        (String) arrayList.get(3)
                );
                session.selectedIndex = prefs.getSelectedLeerling();
                String url = session.buildLoginUrl();
                new SplashFetchTask(this).execute(url);
            } else {
                // The offline copies are added in the same order the online steps use, so
                // MainActivity reads both cases the same way.
                SharedPreferences offlineData = prefs.context.getSharedPreferences("offlineData", MODE_PRIVATE);
                String roosterJson = offlineData.getString("rooster", "");
                String huiswerkJson = offlineData.getString("huiswerk", "");
                String gradesJson = prefs.getOfflineCijfers();
                results.add(roosterJson);
                results.add(huiswerkJson);
                results.add(gradesJson);
                Handler handler = new Handler();
                handler.postDelayed(new RoosterDelayRunnable(this), 1500);
            }
        }


        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        serviceIntent.setPackage("com.android.vending");
        bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);

        // Any exception here, including one thrown while billingService is still null, is ignored
        // and leaves adFreeSessions as it was. Only a value of exactly 0 is raised to 1, so a
        // positive count is kept.
        try {
            Bundle ownedItems = billingService.getPurchases(3, getPackageName(), "inapp", "");
            int response = ownedItems.getInt("RESPONSE_CODE");
            if (response == 0) {
                ArrayList<String> purchaseDataList = ownedItems.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
                for (String purchaseData : purchaseDataList) {
                    if (purchaseData.equals("no_ads")) {
                        if (prefs.getIntSetting("adFreeSessions") == 0) {
                            prefs.setIntSetting("adFreeSessions", 1);
                        }
                    }
                }
            }
        } catch (Exception ignored) {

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
     * Called from step 3 of handleResponse, once results holds all three bodies.
     */
    final void startMainActivity() {
        Intent mainIntent = new Intent(this, MainActivity.class);
        mainIntent.putStringArrayListExtra("data", results);
        startActivity(mainIntent);
    }

    /**
     * Takes each fetched body and moves the chain on. The login reply fills the session and the
     * stored pupil list; each later step stores its body and starts the next download.
     */
    public final void handleResponse(String response) {
        if (step == 0) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                String error = jsonObject.getString("error");
                // Only an error value of SUCCESS stores the tokens and pupils. Any other value, or
                // a JSON exception that is only logged, adds no pupils, and the check below then
                // sends the user to login.
                if (error.equals("SUCCESS")) {
                    JSONObject device = jsonObject.getJSONObject("device");
                    session.accessToken = device.getString("aToken");
                    session.deviceToken = device.getString("dToken");
                    session.verzorger = jsonObject.getBoolean("verzorger");
                    prefs.setBooleanSetting("verzorger", session.verzorger);
                    prefs.setSelectedLeerling(prefs.getSelectedLeerling());
                    JSONArray leerlingen = jsonObject.getJSONArray("leerlingen");
                    prefs.setLeerlingen(leerlingen.toString());
                    for (int i = 0; i < leerlingen.length(); i++) {
                        String leerlingNr = leerlingen.getJSONObject(i).getString("leerlingId");
                        String leerlingNaam = leerlingen.getJSONObject(i).getString("fullName");
                        // Each pupil becomes a two-element list with the id at 0 and fullName at
                        // 1; step 1 reads the id of the selected pupil.
                        ArrayList leerlingInfo = new ArrayList();
                        leerlingInfo.add(leerlingNr);
                        leerlingInfo.add(leerlingNaam);
                        session.addLeerling(leerlingInfo);
                    }
                }
            } catch (Exception e) {
                Log.e("JSONERROR", e.toString());
            }
            // Zonder leerlingen is het inloggen mislukt: terug naar het inlogscherm.
            if (session.children.isEmpty()) {
                new LoginDelayRunnable(this).run();
                return;
            }
            session.selectedIndex = prefs.getSelectedLeerling();
            Calendar c = Calendar.getInstance();
            long currentTimeMillis = c.getTimeInMillis();
            String url = session.buildScheduleUrl(currentTimeMillis);
            new DownloadTask(this).execute(url);
        } else {
            // Mislukt het ophalen, dan blijven de bewaarde offline gegevens van deze stap staan en worden die getoond.
            if ("ERROR".equals(response)) {
                // step - 1 maps 1 to rooster, 2 to huiswerk and 3 to cijfers, so a failed fetch is
                // replaced by the saved copy for that step.
                response = prefs.context.getSharedPreferences("offlineData", MODE_PRIVATE).getString(new String[]{"rooster", "huiswerk", "cijfers"}[step - 1], "");
            }
            switch (step) {
                case 1:
                    results.add(response);
                    SharedPreferences.Editor editor = prefs.context.getSharedPreferences("offlineData", MODE_PRIVATE).edit();
                    editor.putString("rooster", response);
                    editor.commit();
                    // The homework URL is built from session parts, the fixed endDate and the
                    // selected pupil's id, element 0 of the entry at selectedIndex.
                    String endDate = "31";
                    String selectedLeerling = (String) ((ArrayList) session.children.get(session.selectedIndex)).get(0);
                    String url = session.baseUrl + session.apiPath + session.accessToken + "/" + endDate + "/" + selectedLeerling;
                    new DownloadTask(this).execute(url);
                    break;
                case 2:
                    results.add(response);
                    editor = prefs.context.getSharedPreferences("offlineData", MODE_PRIVATE).edit();
                    editor.putString("huiswerk", response);
                    editor.commit();
                    url = session.buildGradesUrl();
                    new DownloadTask(this).execute(url);
                    break;
                case 3:
                    results.add(response);
                    // Grades are stored through prefs.setOfflineCijfers, the store the offline
                    // branch of onCreate reads back with getOfflineCijfers.
                    prefs.setOfflineCijfers(response);
                    startMainActivity();
                    break;
                default:
                    break;
            }
        }
    }
}
