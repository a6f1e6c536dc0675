package com.dorrotor.myschool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SplashActivityTest extends AppTestBase {

    @Test
    public void nobodyLoggedInOpensLogin() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        LoginActivity login = next(splash, LoginActivity.class);
        assertTrue(login.findViewById(R.id.usernameField).isShown());
    }

    @Test
    public void loggedInOnlineFetchesAndStoresData() throws Exception {
        storeUser("jan", "welkom01", "12AB", "SCE");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        MainActivity main = next(splash, MainActivity.class);
        assertEquals("Jan", main.getSupportActionBar().getTitle());
    }
}
