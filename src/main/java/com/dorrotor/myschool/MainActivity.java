/*
 * Runs the app's main screen. onCreate applies the stored colour theme before inflating the layout
 * and loads a banner ad unless adFreeSessions is positive. It then titles the toolbar with the
 * selected pupil's first name and fills a tabbed ViewPager with homework, schedule and grades
 * fragments. It also registers a repeating five-minute broadcast to CijferUpdateAlarmReceiver and
 * shows a one-time explanation of the ads. Settings, flags and the pupil list all come from the
 * AppPreferences instance made at the start of onCreate, which the menu callbacks reuse.
 */
package com.dorrotor.myschool;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.internal.client.at;
import com.google.android.gms.ads.internal.client.ca;
import com.google.android.gms.measurement.internal.cg;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;

@TargetApi(Build.VERSION_CODES.M)
public class MainActivity extends AppCompatActivity {

	AppPreferences prefs;
	/**
	 * Assigned only when prefs.initialized is false, so it stays null otherwise; each use below
	 * sits behind that same test.
	 */
	private FirebaseAnalytics analytics;

	private Toolbar toolbar;
	private ViewPager viewPager;
	private TabLayout tabLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		prefs = new AppPreferences(this);

		int themeCode = prefs.getThemeCode();

		Window window = getWindow();
		int version = Build.VERSION.SDK_INT;

		// setTheme has to run before setContentView, because a theme only affects views inflated
		// after it. Codes 1 to 4 pick a coloured style, and 0 or any unknown code falls back to
		// the base style.
		switch (themeCode) {
			case 0:
				setTheme(R.style.MyMaterialTheme);
				break;
			case 1:
				setTheme(R.style.MyMaterialTheme_Blue);

				// setStatusBarColor exists from Lollipop on, and the bar only shows the colour
				// once translucent status is cleared and the window draws system bar backgrounds,
				// hence the two flag changes first.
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

		setContentView(R.layout.activity_main);

		// Initialize the mobile ads settings manager once per process
		Context applicationContext = getApplicationContext();
		com.google.android.gms.ads.internal.client.p adsSettings = com.google.android.gms.ads.internal.client.p.a();
		synchronized (com.google.android.gms.ads.internal.client.p.a) {
			if (adsSettings.b == null) {
				// A null application context is rejected with IllegalArgumentException, while a
				// RemoteException from the setup is caught below so the activity still goes on to
				// build its screen.
				if (applicationContext == null) {
					throw new IllegalArgumentException("Context cannot be null.");
				}
				try {
					com.google.android.gms.ads.internal.client.ak clientApi = at.b();
					adsSettings.b = (ca) com.google.android.gms.ads.internal.client.ak.a(applicationContext, false,
							new com.google.android.gms.ads.internal.client.ap(clientApi, applicationContext));
					adsSettings.b.a();
				} catch (RemoteException e) {
					com.google.android.gms.ads.internal.util.client.e.c("Fail to initialize or set applicationCode on mobile ads setting manager",
							e);
				}
			}
		}

        // A count of zero or less means ads are shown. A positive adFreeSessions, as
        // SettingsActivity writes after a purchase, skips both this ad request and the layout rule
        // further down.
        if (prefs.getIntSetting("adFreeSessions") <= 0) {
            AdView adView = (AdView) this.findViewById(R.id.adViewMainActivity);

            if (prefs.initialized) {
                adView.loadAd(new AdRequest.Builder()
                        .addTestDevice("E67F89B5A94BFE5A02E57C4678E3DA9D")
                        .build());
            } else {
                adView.loadAd(new AdRequest.Builder().build());
            }
            // Keeps the banner drawn above its siblings in the RelativeLayout.
            adView.bringToFront();
        }

        toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

		// Each pupil entry is a list whose element 1 is the full name, and only the text before
		// the first space becomes the title, so "Jan de Vries" shows as "Jan". A missing list, an
		// out-of-range selected index or a wrong type lands in the catch, and the toolbar keeps
		// its default title.
		try {
			ArrayList currentLeerling = (ArrayList) prefs.getLeerlingen().get(prefs.getSelectedLeerling());
			String firstName = ((String) currentLeerling.get(1)).split(" ")[0];
			getSupportActionBar().setTitle(firstName);
		} catch (Exception ignore) {
			getSupportActionBar().show();
		}

		viewPager = (ViewPager) findViewById(R.id.viewpager);
		setupViewPager(viewPager);

		tabLayout = (TabLayout) findViewById(R.id.tabs);
		tabLayout.setupWithViewPager(viewPager);

		// Index 1 is the Rooster tab, given the order setupViewPager adds the fragments, so the
		// schedule opens first.
		viewPager.setCurrentItem(1);

        // Only while ads are visible is the pager anchored above the ad view, so the banner does
        // not cover the pages.
        if (prefs.getIntSetting("adFreeSessions") <= 0) {
            RelativeLayout.LayoutParams viewPagerLayoutParams = (RelativeLayout.LayoutParams) viewPager.getLayoutParams();
            viewPagerLayoutParams.addRule(RelativeLayout.ABOVE, R.id.adViewMainActivity);
            viewPager.setLayoutParams(viewPagerLayoutParams);
        }

		// SettingsActivity.setNotificationSetting uses the same receiver class and request code
		// 45862, so both build an equal PendingIntent. That lets the settings screen cancel this
		// alarm, and registering again on each onCreate replaces the existing alarm instead of
		// adding a second one.
		Intent alarmIntent = new Intent(this, CijferUpdateAlarmReceiver.class);
		int uniqueId = 45862;
		PendingIntent pendingIntent = PendingIntent.getBroadcast(this, uniqueId, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		// 1000 * 60 * 5 = 300000 ms, five minutes. With RTC_WAKEUP starting at the current time,
		// the first delivery is due at once and may wake the device, and the inexact variant lets
		// the system shift later ones.
		long interval = 1000 * 60 * 5;
		AlarmManager alarmManager = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
		long time = System.currentTimeMillis();
		alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, time, interval, pendingIntent);

		if (!prefs.initialized) {
            analytics = cg.a(this).g;
			analytics.setUserProperty("verzorger", String.valueOf(prefs.getBooleanSetting("verzorger")));
		}

		// analytics is non-null here because this condition includes the same !prefs.initialized
		// test that assigned it above. The reported name is element 1 of the first pupil, not of
		// the selected one.
		if (!prefs.initialized && !prefs.getBooleanSetting("verzorger")) {
			analytics.setUserProperty("name", (String) ((ArrayList) prefs.getLeerlingen().get(0)).get(1));
		}

		// The flag is saved right after show(), not when OK is pressed, so the dialog appears at
		// most once even if the user leaves without dismissing it.
		if (!prefs.getBooleanSetting("shownAdmessage")) {
			AlertDialog.Builder adMessageAlertBuilder = new AlertDialog.Builder(this);
			adMessageAlertBuilder.setTitle("Uitleg over advertenties");
			adMessageAlertBuilder.setMessage(getString(R.string.admessage));
			adMessageAlertBuilder.setNeutralButton("OK", new MainDismissListener(this));
			adMessageAlertBuilder.show();

			prefs.setBooleanSetting("shownAdmessage", true);
		}
	}

	/**
	 * The order of addFragment calls fixes the page indices, 0 Huiswerk, 1 Rooster and 2 Cijfers,
	 * and the titles become the tab labels once onCreate links the TabLayout.
	 */
	private void setupViewPager(ViewPager viewPager) {
		MainPagerAdapter adapter = new MainPagerAdapter(MainActivity.this, getSupportFragmentManager());
		adapter.addFragment(new HuiswerkFragment(), "Huiswerk");
		adapter.addFragment(new RoosterFragment(), "Rooster");
		adapter.addFragment(new GradesFragment(), "Cijfers");
		viewPager.setAdapter(adapter);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu_main, menu);

		// The pupil picker stays visible only for an account flagged verzorger, the flag
		// SplashActivity stores after login.
		if (!prefs.getBooleanSetting("verzorger")) {
			MenuItem menuItem = menu.findItem(R.id.action_chooseLeerling);
			menuItem.setVisible(false);
		}

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		if (id == R.id.action_logout) {
			AlertDialog.Builder logoutBuilder = new AlertDialog.Builder(this);
			logoutBuilder.setMessage("Weet u zeker dat u uit wilt loggen?");
			logoutBuilder.setPositiveButton("OK", new LogoutListener(this, this));
			logoutBuilder.setNegativeButton("Annuleren", new MainCancelListener(this));
			logoutBuilder.show();
		} else if (id == R.id.action_settings) {
			Intent settingsIntent = new Intent(this, SettingsActivity.class);
			// Forwards the data list SplashActivity put into this activity's intent, so
			// SettingsActivity can hand it back when it returns here.
			ArrayList data = getIntent().getStringArrayListExtra("data");
			settingsIntent.putStringArrayListExtra("data", data);
			startActivity(settingsIntent);
		} else if (id == R.id.action_chooseLeerling) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("Selecteer leerling");
			ArrayList leerlingen = prefs.getLeerlingen();
			// Names come from element 1 of each pupil entry in list order, so a name's position in
			// the dialog equals its index in prefs.getLeerlingen().
			String[] leerlingNames = new String[leerlingen.size()];
			for (int i = 0; i < leerlingen.size(); i++) {
				ArrayList leerling = (ArrayList) leerlingen.get(i);
				leerlingNames[i] = (String) leerling.get(1);
			}
			builder.setItems(leerlingNames, new ChildSelectListener(this, leerlingNames));
			AlertDialog alertDialog = builder.create();
			alertDialog.show();
		}

		return super.onOptionsItemSelected(item);
	}
}
