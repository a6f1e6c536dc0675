/*
 * Robolectric tests of SplashActivity's routing: with no stored user, or with a login that is
 * refused or fails, it opens LoginActivity. Otherwise it fetches three JSON answers, stores them
 * in offlineData and passes them to MainActivity. Two tests cover the fallback to stored data,
 * once when the fetch fails after a successful login and once when the device is offline.
 */
package com.dorrotor.myschool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPausedAsyncTask;

public class SplashActivityTest extends AppTestBase {

    @Test
    public void nobodyLoggedInOpensLogin() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        LoginActivity login = next(splash, LoginActivity.class);
        assertTrue(login.findViewById(R.id.usernameField).isShown());
        // The splash finishes after it starts login.
        assertTrue(splash.isFinishing());
    }

    @Test
    public void loggedInOnlineFetchesStoresAndShowsData() throws Exception {
        MainActivity main = openMain("jan", "welkom01");
        ArrayList<String> data = main.getIntent().getStringArrayListExtra("data");
        // The three entries are rooster, huiswerk and cijfers, in that order, each an object with
        // a data array; the fields checked (lokaal, omschrijving, vak) tell them apart.
        assertEquals(3, data.size());
        assertTrue(new JSONObject(data.get(0)).getJSONArray("data").getJSONObject(0).has("lokaal"));
        assertTrue(new JSONObject(data.get(1)).getJSONArray("data").getJSONObject(0).has("omschrijving"));
        assertEquals("Wiskunde", new JSONObject(data.get(2)).getJSONArray("data").getJSONObject(0).getString("vak"));
        SharedPreferences offline = app.getSharedPreferences("offlineData", Context.MODE_PRIVATE);
        // offlineData holds exactly the same three strings under rooster, huiswerk and cijfers, in
        // the same order as the intent data.
        assertEquals(data, Arrays.asList(offline.getString("rooster", ""), offline.getString("huiswerk", ""), offline.getString("cijfers", "")));
        assertEquals("Jan", main.getSupportActionBar().getTitle());
    }

    @Test
    public void refusedOrFailedLoginOpensLogin() throws Exception {
        // A stored wrong password leads to login; the second start, with the server stopped,
        // checks that a failed request leads there too.
        storeUser("jan", "gewijzigd", "12AB", "SCE");
        next(Robolectric.buildActivity(SplashActivity.class).setup().get(), LoginActivity.class);
        api.stop();
        next(Robolectric.buildActivity(SplashActivity.class).setup().get(), LoginActivity.class);
    }

    @Test
    public void failedFetchAfterTheLoginKeepsAndShowsTheStoredData() throws Exception {
        ArrayList<String> fetched = openMain("jan", "welkom01").getIntent().getStringArrayListExtra("data");
        AtomicInteger tasks = new AtomicInteger();
        // the server goes away once the login has answered
        ShadowPausedAsyncTask.overrideExecutor(task -> {
            // Tasks are counted as they are submitted; from the second one on, the server is
            // already stopped when they run, and each task still runs on the real
            // THREAD_POOL_EXECUTOR.
            if (tasks.incrementAndGet() == 2) {
                api.stop();
            }
            AsyncTask.THREAD_POOL_EXECUTOR.execute(task);
        });
        MainActivity main = next(Robolectric.buildActivity(SplashActivity.class).setup().get(), MainActivity.class);
        // A failed fetch passes on the earlier data and leaves the stored rooster unchanged rather
        // than overwriting it.
        assertEquals(fetched, main.getIntent().getStringArrayListExtra("data"));
        assertEquals(fetched.get(0), app.getSharedPreferences("offlineData", Context.MODE_PRIVATE).getString("rooster", ""));
    }

    @Test
    public void offlineOpensMainFromStoredData() throws Exception {
        ArrayList<String> fetched = openMain("jan", "welkom01").getIntent().getStringArrayListExtra("data");
        // Offline and with the server stopped, only the stored data is left, and Main still opens
        // from it with the title Jan.
        offline();
        api.stop();
        MainActivity main = next(Robolectric.buildActivity(SplashActivity.class).setup().get(), MainActivity.class);
        assertEquals(fetched, main.getIntent().getStringArrayListExtra("data"));
        assertEquals("Jan", main.getSupportActionBar().getTitle());
    }
}
