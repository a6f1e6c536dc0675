package com.dorrotor.myschool;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.IBinder;
import android.os.Looper;

import com.android.vending.billing.BillingStandIn;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import schoolapi.SchoolApiServer;

// The host's part for every test: the API stand-in on a free loopback port, the billing service bound as
// the Play Store would, and helpers to wait for the app's tasks and to start the activities it asks for.
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected SchoolApiServer api;
    protected Application app;

    @Before
    public void startHost() throws Exception {
        api = SchoolApiServer.start(Integer.getInteger("myschool.port", 0));
        System.setProperty("myschool.api", api.url());
        app = RuntimeEnvironment.getApplication();
        bindBilling(new BillingStandIn(app));
        // a phone on wifi
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setLinkSpeed(54);
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
    }

    protected void offline() {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    @After
    public void stopHost() {
        api.stop();
    }

    protected void bindBilling(IBinder billing) {
        Intent bind = new Intent(BillingStandIn.BIND_ACTION).setPackage("com.android.vending");
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, new ComponentName("com.android.vending", "Billing"), billing);
    }

    protected void storeUser(String username, String password, String brin, String school) {
        app.getSharedPreferences("user", Context.MODE_PRIVATE).edit().putString("username", username)
                .putString("password", password).putString("brin", brin).putString("school", school).commit();
        new AppPreferences(app).setBooleanSetting("loggedIn", true);
    }

    // logs in as the given user with stored credentials and follows the splash to the main screen
    protected MainActivity openMain(String username, String password) throws InterruptedException {
        storeUser(username, password, "12AB", "SCE");
        return next(Robolectric.buildActivity(SplashActivity.class).setup().get(), MainActivity.class);
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    // runs the main looper, and the delays the app posts, until the condition holds or 10 seconds have passed
    protected static void until(BooleanSupplier condition) throws InterruptedException {
        until(condition, 200);
    }

    protected static void until(BooleanSupplier condition, int rounds) throws InterruptedException {
        for (int i = 0; i < rounds && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    // the activity that the given one started, created and shown as the host does
    protected static <T extends Activity> T next(Activity from, Class<T> type) throws InterruptedException {
        until(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
