/*
 * Fires the grade alarm against the test API server and checks what ends up stored under
 * "recenteCijfers" and in the notification manager. The first answer is stored silently, a grade
 * missing from the stored list is notified on its own, and nothing is fetched when notifications
 * are off or the user is logged out.
 */
package com.dorrotor.myschool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

public class CijferUpdateAlarmReceiverTest extends AppTestBase {
    SharedPreferences cijfers;
    NotificationManager notifications;

    @Before
    public void loggedInWithNotifications() {
        storeUser("jan", "welkom01", "12AB", "SCE");
        new AppPreferences(app).setBooleanSetting("notifications", true);
        cijfers = app.getSharedPreferences("cijfers", Context.MODE_PRIVATE);
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    // the alarm that MainActivity and the settings set goes off
    void alarm(int rounds) throws Exception {
        // Sending the broadcast PendingIntent reaches CijferUpdateAlarmReceiver just as a real
        // alarm would.
        PendingIntent.getBroadcast(app, 45862, new Intent(app, CijferUpdateAlarmReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT).send();
        String before = cijfers.getString("recenteCijfers", "");
        // Waits until the stored answer changes. If it never changes, all rounds run, so the
        // negative cases pass 20 rounds to stay short.
        until(() -> !cijfers.getString("recenteCijfers", "").equals(before), rounds);
    }

    @Test
    public void newGradeIsNotifiedAndStored() throws Exception {
        alarm(200);
        String seen = cijfers.getString("recenteCijfers", "");
        // The server answers jan's first fetch with seven grades, and no notification follows
        // because nothing was stored before.
        assertEquals(7, new JSONObject(seen).getJSONArray("data").length());
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());

        // the last grade seen lacked the 10 for Biologie
        JSONObject older = new JSONObject(seen);
        // Dropping index 3, Biologie's 10, makes it the only grade the next fetch has that the
        // stored list lacks.
        older.getJSONArray("data").remove(3);
        cijfers.edit().putString("recenteCijfers", older.toString()).commit();
        alarm(200);
        // The full answer replaces the shortened one, and the notification names only that grade.
        assertEquals(seen, cijfers.getString("recenteCijfers", ""));
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Biologie: 10", shadowOf(notification).getContentText().toString());
    }

    @Test
    public void unchangedGradesNotifyNothing() throws Exception {
        alarm(200);
        // the same grades, stored in another layout, so that the next answer is seen to be stored
        cijfers.edit().putString("recenteCijfers", new JSONObject(cijfers.getString("recenteCijfers", "")).toString(1)).commit();
        alarm(200);
        assertEquals(7, new JSONObject(cijfers.getString("recenteCijfers", "")).getJSONArray("data").length());
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
    }

    @Test
    public void notificationsOffOrLoggedOutFetchNothing() throws Exception {
        // Each case is checked by the stored value staying empty, which means the receiver started
        // no fetch.
        new AppPreferences(app).setBooleanSetting("notifications", false);
        alarm(20);
        assertEquals("", cijfers.getString("recenteCijfers", ""));
        new AppPreferences(app).setBooleanSetting("notifications", true);
        new AppPreferences(app).setBooleanSetting("loggedIn", false);
        alarm(20);
        assertEquals("", cijfers.getString("recenteCijfers", ""));
    }
}
