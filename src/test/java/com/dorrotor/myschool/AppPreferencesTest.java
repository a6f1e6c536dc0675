/*
 * Checks isOnline under the base setup's wifi with link speed 54, then with the link speed at 0,
 * then with no active network; only the first counts as online.
 */
package com.dorrotor.myschool;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.WifiManager;

import org.junit.Test;

public class AppPreferencesTest extends AppTestBase {

    @Test
    public void onlineOnlyWithAConnectionThatCarriesData() {
        AppPreferences prefs = new AppPreferences(app);
        assertTrue(prefs.isOnline());
        // wifi without a link speed
        shadowOf(((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo()).setLinkSpeed(0);
        assertFalse(prefs.isOnline());
        offline();
        assertFalse(prefs.isOnline());
    }
}
