/*
 * Robolectric tests of MainActivity, each starting from the activity that openMain in the shared
 * base class returns and checking toolbar, tabs, lists, dialogs, alarms and stored preferences
 * against what the local API answered. The static helpers read state back: fragment finds a
 * fragment by type, column and roosterTitles pull one string column out of an adapter's item rows,
 * lessenVanVandaag parses the first entry of the data extra, and pullToRefresh fires a
 * SwipeRefreshLayout's listener directly. Tests that change a preference rebuild the activity from
 * the same intent, so the new activity is created after the setting is written.
 */
package com.dorrotor.myschool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class MainActivityTest extends AppTestBase {

    /**
     * Returns the first fragment of the given type in the support fragment manager; it throws
     * AssertionError instead of returning null, so a missing fragment fails the test with the
     * class name in the message.
     */
    static <T extends Fragment> T fragment(MainActivity main, Class<T> type) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /**
     * Each item is itself an ArrayList, and the element at index is taken from every row in order;
     * for rows [["Wiskunde", …], ["Biologie", …]] and index 0 the result is [Wiskunde, Biologie].
     * A row with no element at index throws IndexOutOfBoundsException, and a cell that is not a
     * String throws ClassCastException.
     */
    static List<String> column(ArrayList items, int index) {
        List<String> column = new ArrayList<String>();
        for (Object item : items) {
            column.add((String) ((ArrayList) item).get(index));
        }
        return column;
    }

    /**
     * Column 0 of the rooster list's adapter rows; the casts require that the view is a
     * RecyclerView holding a RoosterAdapter.
     */
    static List<String> roosterTitles(MainActivity main) {
        return column(((RoosterAdapter) ((RecyclerView) main.findViewById(R.id.rv_rooster)).getAdapter()).items, 0);
    }

    // the subjects of the lessons that the API answered for today
    static List<String> lessenVanVandaag(MainActivity main) throws Exception {
        // Entry 0 of the data extra is the rooster answer, whose "data" array holds one object per
        // lesson with its subject under "vak".
        JSONArray lessen = new JSONObject(main.getIntent().getStringArrayListExtra("data").get(0)).getJSONArray("data");
        List<String> vakken = new ArrayList<String>();
        for (int i = 0; i < lessen.length(); i++) {
            vakken.add(lessen.getJSONObject(i).getString("vak"));
        }
        return vakken;
    }

    static void pullToRefresh(SwipeRefreshLayout layout) throws Exception {
        // The listener is read from the private mListener field by reflection so that onRefresh
        // can be called as a swipe would call it; if that field name changes, getDeclaredField
        // throws NoSuchFieldException.
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        // Refreshing is switched on first, as a real swipe does, so the wait below ends only once
        // the refresh code has switched it off again.
        layout.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
        // until waits for the refresh work to clear the spinner, and the assert fails the test if
        // until returns while refreshing is still on.
        until(() -> !layout.isRefreshing());
        assertFalse(layout.isRefreshing());
    }

    @Test
    public void opensOnRoosterWithTitleTabsBannerAdMessageAndAlarm() throws Exception {
        MainActivity main = openMain("jan", "welkom01");
        assertEquals("Jan", main.getSupportActionBar().getTitle());
        // Index 1 is the middle tab, so the activity opens on Rooster rather than on the first
        // tab.
        assertEquals(1, ((ViewPager) main.findViewById(R.id.viewpager)).getCurrentItem());
        TabLayout tabs = (TabLayout) main.findViewById(R.id.tabs);
        // Joining the three tab texts checks both the labels and their order in a single
        // comparison.
        assertEquals("Huiswerk Rooster Cijfers", tabs.getTabAt(0).getText() + " " + tabs.getTabAt(1).getText() + " " + tabs.getTabAt(2).getText());
        AdView banner = (AdView) main.findViewById(R.id.adViewMainActivity);
        assertTrue(banner.isShown());
        assertEquals("Advertentie", banner.getText().toString());
        // The ad message must be the latest dialog shown during start-up, and the shownAdmessage
        // flag checked next records that it has been shown.
        AlertDialog adMessage = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.admessage), ((TextView) adMessage.findViewById(android.R.id.message)).getText().toString());
        assertTrue(new AppPreferences(app).getBooleanSetting("shownAdmessage"));
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // shadowOf is applied twice, first to the AlarmManager and then to the next alarm's
        // PendingIntent, to reach the intent it will send, which must target
        // CijferUpdateAlarmReceiver.
        assertEquals(CijferUpdateAlarmReceiver.class.getName(),
                shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent().getComponent().getClassName());
        // For the account jan the choose-child item is hidden; the parent test at the end expects
        // it to be visible.
        assertFalse(((Toolbar) main.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_chooseLeerling).isVisible());
    }

    @Test
    public void eachTabListsItsData() throws Exception {
        MainActivity main = openMain("jan", "welkom01");
        ListView huiswerk = (ListView) fragment(main, HuiswerkFragment.class).getView();
        // There are three homework rows, and the first must read subject, a dd-mm-yyyy date in
        // brackets, a newline, then text that starts with "Opgaven 12 ".
        assertEquals(3, huiswerk.getAdapter().getCount());
        assertTrue(huiswerk.getAdapter().getItem(0).toString().matches("Wiskunde \\(\\d\\d-\\d\\d-\\d{4}\\)\nOpgaven 12 .*"));
        // Without this check the equality below would also pass when both lists are empty.
        assertFalse(lessenVanVandaag(main).isEmpty());
        assertEquals(lessenVanVandaag(main), roosterTitles(main));
        ArrayList cijfers = ((GradesAdapter) ((RecyclerView) main.findViewById(R.id.rv_cijfers)).getAdapter()).items;
        assertEquals(7, cijfers.size());
        // Column 1 of a grade row holds the subject, so the fourth of the seven grades must be
        // Biologie.
        assertEquals("Biologie", column(cijfers, 1).get(3));
    }

    @Test
    public void gradeCardsAreColouredByResultAndDashShowsOnlyWhenSet() throws Exception {
        MainActivity main = openMain("jan", "welkom01");
        RecyclerView list = (RecyclerView) main.findViewById(R.id.rv_cijfers);
        GradesAdapter adapter = (GradesAdapter) list.getAdapter();
        // Expected card colours for rows 0 to 5 in row order; they follow the grades in the API
        // answer, so this array has to change when that data does.
        int[] colours = {R.color.onvoldoende, R.color.twijfelCijfer, R.color.voldoende, R.color.tienCijfer, R.color.tienCijfer, R.color.voldoende};
        for (int i = 0; i < colours.length; i++) {
            // Each position gets a fresh holder, so nothing from an earlier bind can carry over
            // into the check.
            GradeViewHolder holder = (GradeViewHolder) adapter.onCreateViewHolder(list, 0);
            adapter.onBindViewHolder(holder, i);
            assertEquals("card " + i, ContextCompat.getColor(main, colours[i]), ((ColorDrawable) holder.card.getBackground()).getColor());
        }
        // Row 6, the seventh grade, is the one that shows a dash, and with dashInGrades unset its
        // card must be GONE.
        GradeViewHolder dash = (GradeViewHolder) adapter.onCreateViewHolder(list, 0);
        adapter.onBindViewHolder(dash, 6);
        assertEquals(View.GONE, dash.card.getVisibility());
        // Binding the same holder to row 0 again must make it VISIBLE, so a recycled holder does
        // not stay hidden.
        adapter.onBindViewHolder(dash, 0);
        assertEquals(View.VISIBLE, dash.card.getVisibility());

        // The adapter is not rebuilt, so the setting has to be read when holders are created or
        // bound; row 6 is then shown with "-" as its grade.
        new AppPreferences(app).setBooleanSetting("dashInGrades", true);
        dash = (GradeViewHolder) adapter.onCreateViewHolder(list, 0);
        adapter.onBindViewHolder(dash, 6);
        assertEquals(View.VISIBLE, dash.card.getVisibility());
        assertEquals("-", dash.cijfer.getText().toString());
    }

    @Test
    public void freePeriodsShowOnlyWhenTheSettingIsOn() throws Exception {
        MainActivity main = openMain("jan", "welkom01");
        assertFalse(roosterTitles(main).contains("Tussenuur"));

        new AppPreferences(app).setBooleanSetting("showTussenuren", true);
        // Building a new activity from the same intent makes it start after showTussenuren is set,
        // while the earlier instance is left unchanged.
        main = Robolectric.buildActivity(MainActivity.class, main.getIntent()).setup().get();
        assertTrue(roosterTitles(main).contains("Tussenuur"));
        // Column 3 holds hour labels such as "3e"; splitting on "e" and parsing the first part
        // gives the hour number.
        List<String> uren = column(((RoosterAdapter) ((RecyclerView) main.findViewById(R.id.rv_rooster)).getAdapter()).items, 3);
        for (int i = 1; i < uren.size(); i++) {
            // Each hour must be exactly one more than the previous one, for example 2e, 3e, 4e, so
            // the free periods fill every gap without doubling an hour.
            assertEquals(Integer.parseInt(uren.get(i - 1).split("e")[0]) + 1, Integer.parseInt(uren.get(i).split("e")[0]));
        }
        List<String> lessen = new ArrayList<String>(roosterTitles(main));
        // With the free periods removed the lessons must match the API answer in order, so
        // inserting them neither drops nor reorders a lesson.
        lessen.removeIf("Tussenuur"::equals);
        assertEquals(lessenVanVandaag(main), lessen);
    }

    @Test
    public void pullToRefreshFetchesRoosterAndCijfersAgain() throws Exception {
        MainActivity main = openMain("jan", "welkom01");
        RecyclerView rooster = (RecyclerView) main.findViewById(R.id.rv_rooster);
        // Removing the adapter means the titles read after the refresh can only come from an
        // adapter that the refresh sets.
        rooster.setAdapter(null);
        pullToRefresh(fragment(main, RoosterFragment.class).refreshLayout);
        assertEquals(lessenVanVandaag(main), roosterTitles(main));

        RecyclerView cijfers = (RecyclerView) main.findViewById(R.id.rv_cijfers);
        RecyclerView.Adapter old = cijfers.getAdapter();
        pullToRefresh((SwipeRefreshLayout) main.findViewById(R.id.swipeRefreshLayout_cijfers));
        // The refresh must install a new adapter object, not update the old one in place, and it
        // must again hold seven grades.
        assertTrue(old != cijfers.getAdapter());
        assertEquals(7, cijfers.getAdapter().getItemCount());
        assertEquals("Je cijfers zijn vernieuwd",
                ((TextView) main.findViewById(android.support.design.R.id.snackbar_text)).getText().toString());
    }

    @Test
    public void refusedOrFailedRefreshStopsAndKeepsWhatIsShown() throws Exception {
        MainActivity main = openMain("jan", "welkom01");
        List<String> shown = roosterTitles(main);
        // The stored password is changed so that the refresh's login is refused, and the activity
        // is rebuilt so that it starts with that stored user.
        app.getSharedPreferences("user", Context.MODE_PRIVATE).edit().putString("password", "gewijzigd").commit();
        main = Robolectric.buildActivity(MainActivity.class, main.getIntent()).setup().get();
        pullToRefresh(fragment(main, RoosterFragment.class).refreshLayout);
        // A refused refresh stops the spinner and leaves the earlier timetable in place.
        assertEquals(shown, roosterTitles(main));

        SwipeRefreshLayout cijfers = (SwipeRefreshLayout) main.findViewById(R.id.swipeRefreshLayout_cijfers);
        pullToRefresh(cijfers);
        assertEquals(7, ((RecyclerView) main.findViewById(R.id.rv_cijfers)).getAdapter().getItemCount());
        TextView snackbar = (TextView) main.findViewById(android.support.design.R.id.snackbar_text);
        assertEquals("Je cijfers konden niet worden vernieuwd", snackbar.getText().toString());
        // With the server stopped the request fails rather than being refused; pullToRefresh still
        // requires the spinner to stop.
        api.stop();
        pullToRefresh(cijfers);
    }

    @Test
    public void gradesFallBackToTheRecentGradesWhenTheAnswerHasNone() throws Exception {
        MainActivity main = openMain("jan", "welkom01");
        ArrayList<String> data = main.getIntent().getStringArrayListExtra("data");
        // The answered grades are saved under recenteCijfers, then the grades entry in the intent
        // data becomes an empty object, so the seven grades listed afterwards can only come from
        // the saved copy.
        app.getSharedPreferences("cijfers", Context.MODE_PRIVATE).edit().putString("recenteCijfers", data.get(2)).commit();
        data.set(2, "{}");
        main = Robolectric.buildActivity(MainActivity.class, main.getIntent().putStringArrayListExtra("data", data)).setup().get();
        assertEquals(7, ((RecyclerView) main.findViewById(R.id.rv_cijfers)).getAdapter().getItemCount());
    }

    @Test
    public void logoutAsksFirstThenClearsAllAndOpensLogin() throws Exception {
        MainActivity main = openMain("jan", "welkom01");
        shadowOf(main).clickMenuItem(R.id.action_logout);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        // The negative button only closes the dialog: no activity is started and loggedIn stays
        // true.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertTrue(new AppPreferences(app).getBooleanSetting("loggedIn"));

        shadowOf(main).clickMenuItem(R.id.action_logout);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The positive button opens LoginActivity, clears loggedIn and empties both the user and
        // offlineData preferences.
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertFalse(new AppPreferences(app).getBooleanSetting("loggedIn"));
        assertTrue(app.getSharedPreferences("user", Context.MODE_PRIVATE).getAll().isEmpty());
        assertTrue(app.getSharedPreferences("offlineData", Context.MODE_PRIVATE).getAll().isEmpty());
    }

    @Test
    public void parentChoosesAChildWhoseDataTheSplashFetches() throws Exception {
        // The account fam.bakker has more than one child; the title shows the selected child,
        // Sanne, and the choose-child item is visible.
        MainActivity main = openMain("fam.bakker", "welkom02");
        assertEquals("Sanne", main.getSupportActionBar().getTitle());
        assertTrue(((Toolbar) main.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_chooseLeerling).isVisible());
        shadowOf(main).clickMenuItem(R.id.action_chooseLeerling);
        ListView children = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals("Daan Bakker", children.getAdapter().getItem(1));
        // performItemClick takes a view, a position and an id; position 1 picks Daan Bakker, and
        // that index is stored as the selected leerling.
        children.performItemClick(children.getAdapter().getView(1, null, children), 1, 1);
        assertEquals(1, new AppPreferences(app).getSelectedLeerling());

        // The choice leads through SplashActivity to a new MainActivity, whose grades contain
        // Latijn, which shows that the data was fetched for Daan.
        main = next(next(main, SplashActivity.class), MainActivity.class);
        assertEquals("Daan", main.getSupportActionBar().getTitle());
        assertTrue(main.getIntent().getStringArrayListExtra("data").get(2).contains("Latijn"));
    }
}
