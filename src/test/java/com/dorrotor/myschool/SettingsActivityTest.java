/*
 * Robolectric tests of SettingsActivity, each reached from a MainActivity through its settings
 * menu item and next from the base class. They check that the data extra passes into settings and
 * back to Main unchanged, and that the theme list and switches write AppPreferences, show toasts
 * and leave entries in cg.a(app). They also check that remove-ads hides the ads only after a
 * completed purchase result, and that the donate and Instagram dialogs open a page only on the
 * positive button.
 */
package com.dorrotor.myschool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.vending.billing.BillingStandIn;
import com.google.android.gms.measurement.internal.cg;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SettingsActivityTest extends AppTestBase {

    // the Play Store's billing service for a user who pays
    static final class PaidBilling extends BillingStandIn {
        PaidBilling(Context context) {
            super(context);
        }

        @Override
        public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
            return 0;
        }
    }

    /**
     * Settings is opened from Main for jan, so it receives the data extra that Main was started
     * with.
     */
    SettingsActivity openSettings() throws Exception {
        MainActivity main = openMain("jan", "welkom01");
        shadowOf(main).clickMenuItem(R.id.action_settings);
        return next(main, SettingsActivity.class);
    }

    /**
     * The cast requires a support AlertDialog; any other kind of dialog makes it throw
     * ClassCastException.
     */
    static AlertDialog latestDialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void opensWithDataAndCurrentThemeAndBackReturnsToMain() throws Exception {
        SettingsActivity settings = openSettings();
        assertEquals("Huidig thema: Standaard", ((TextView) settings.findViewById(R.id.currentThemeTextView)).getText().toString());
        assertEquals(3, settings.getIntent().getStringArrayListExtra("data").size());
        // Back must start MainActivity again with the same data list and finish settings.
        settings.onBackPressed();
        Intent back = shadowOf(settings).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        assertEquals(settings.getIntent().getStringArrayListExtra("data"), back.getStringArrayListExtra("data"));
        assertTrue(settings.isFinishing());
    }

    @Test
    public void pickedThemeIsStoredReportedAndUsed() throws Exception {
        SettingsActivity settings = openSettings();
        settings.findViewById(R.id.theme_btn).performClick();
        ListView themes = latestDialog().getListView();
        // Item 2 of the theme list is Rood, and its position is stored as the theme code.
        themes.performItemClick(themes.getAdapter().getView(2, null, themes), 2, 2);
        assertEquals(2, new AppPreferences(app).getThemeCode());
        // The last entry in cg.a(app).events must be a set_theme entry naming Rood, and its
        // current_theme user property must be Rood as well.
        String event = cg.a(app).events.get(cg.a(app).events.size() - 1);
        assertTrue(event, event.startsWith("set_theme ") && event.contains("theme_name=Rood"));
        assertEquals("Rood", cg.a(app).userProperties.get("current_theme"));

        // Choosing a theme starts SettingsActivity again with the same data, so the reopened
        // screen shows the new theme name.
        SettingsActivity reopened = next(settings, SettingsActivity.class);
        assertEquals("Huidig thema: Rood", ((TextView) reopened.findViewById(R.id.currentThemeTextView)).getText().toString());
        assertEquals(settings.getIntent().getStringArrayListExtra("data"), reopened.getIntent().getStringArrayListExtra("data"));
        reopened.onBackPressed();
        MainActivity main = next(reopened, MainActivity.class);
        // Main, started after back, uses the red theme's dark primary colour for its status bar.
        assertEquals(ContextCompat.getColor(main, R.color.colorPrimaryDarkRed), main.getWindow().getStatusBarColor());
    }

    @Test
    public void switchesStoreTheirSettingWithAToast() throws Exception {
        SettingsActivity settings = openSettings();
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // Each click toggles the switch; turning notifications on schedules exactly one alarm and
        // turning them off removes it, each with its own toast.
        settings.findViewById(R.id.notificationSwitch).performClick();
        assertTrue(new AppPreferences(app).getBooleanSetting("notifications"));
        assertEquals("Notificaties staan aan", ShadowToast.getTextOfLatestToast());
        assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
        settings.findViewById(R.id.notificationSwitch).performClick();
        assertFalse(new AppPreferences(app).getBooleanSetting("notifications"));
        assertEquals("Notificaties staan uit", ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());

        // The other two switches are only turned on; showTussenuren also sets the
        // tussenuren_visible property to zichtbaar.
        settings.findViewById(R.id.dashInGradesSwitch).performClick();
        assertTrue(new AppPreferences(app).getBooleanSetting("dashInGrades"));
        assertEquals("Streepjes bij de cijfers zijn zichtbaar", ShadowToast.getTextOfLatestToast());
        settings.findViewById(R.id.showTussenurenSwitch).performClick();
        assertTrue(new AppPreferences(app).getBooleanSetting("showTussenuren"));
        assertEquals("Tussenuren zijn zichtbaar", ShadowToast.getTextOfLatestToast());
        assertEquals("zichtbaar", cg.a(app).userProperties.get("tussenuren_visible"));
    }

    @Test
    public void removeAdsUnpaidKeepsTheAds() throws Exception {
        SettingsActivity settings = openSettings();
        // With no paying billing bound the click completes no purchase, so the ad-free count stays
        // 0 and both the button and the banner remain shown.
        settings.findViewById(R.id.remove_ads).performClick();
        idle();
        assertEquals(0, new AppPreferences(app).getIntSetting("adFreeSessions"));
        assertTrue(settings.findViewById(R.id.remove_ads).isShown());
        assertTrue(settings.findViewById(R.id.adView).isShown());
    }

    @Test
    public void completedPurchaseRemovesTheAds() throws Exception {
        // PaidBilling is bound before settings opens, so the activity uses it when the purchase is
        // finished.
        bindBilling(new PaidBilling(app));
        SettingsActivity settings = openSettings();
        settings.findViewById(R.id.remove_ads).performClick();
        // the Play Store's purchase screen answers
        Intent purchase = new Intent().putExtra("RESPONSE_CODE", 0)
                .putExtra("INAPP_PURCHASE_DATA", "{\"productId\":\"no_ads\",\"purchaseToken\":\"token-1\"}");
        // The purchase screen's answer is delivered directly to onActivityResult, with response
        // code 0 and purchase data for no_ads.
        settings.onActivityResult(1001, Activity.RESULT_OK, purchase);
        assertEquals("Uw betaling is geslaagd. U heeft de advertenties met succes verwijderd.",
                ((TextView) latestDialog().findViewById(android.R.id.message)).getText().toString());
        // A completed purchase counts one ad-free session and sets both the remove-ads button and
        // the banner to GONE.
        assertEquals(1, new AppPreferences(app).getIntSetting("adFreeSessions"));
        assertEquals(View.GONE, settings.findViewById(R.id.remove_ads).getVisibility());
        assertEquals(View.GONE, settings.findViewById(R.id.adView).getVisibility());

        settings.onBackPressed();
        MainActivity main = next(settings, MainActivity.class);
        // The Main started after back no longer shows its banner either.
        assertFalse(main.findViewById(R.id.adViewMainActivity).isShown());
    }

    @Test
    public void donateAndInstagramOpenTheirPageOnOkAndCloseOnAnnuleren() throws Exception {
        SettingsActivity settings = openSettings();
        // The two arrays are parallel: buttons[i] opens a dialog whose OK button leads to
        // pages[i].
        int[] buttons = {R.id.donate_btn, R.id.instagram_btn};
        int[] pages = {R.string.donate_url, R.string.instagram_url};
        for (int i = 0; i < 2; i++) {
            settings.findViewById(buttons[i]).performClick();
            AlertDialog dialog = latestDialog();
            // Annuleren closes the dialog without starting anything.
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            idle();
            assertFalse(dialog.isShowing());
            assertNull(shadowOf(settings).getNextStartedActivity());

            settings.findViewById(buttons[i]).performClick();
            latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle();
            // OK starts an ACTION_VIEW intent whose data is the page's URL string resource.
            Intent page = shadowOf(settings).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, page.getAction());
            assertEquals(settings.getString(pages[i]), page.getDataString());
        }
    }
}
