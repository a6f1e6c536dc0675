/*
 * Shows a day schedule as a list of lessons. The first list is built from the schedule JSON the
 * activity was started with, and pull-to-refresh logs in again and loads today's schedule. The
 * session is rebuilt from stored credentials and has no token until such a refresh logs in.
 */
package com.dorrotor.myschool;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

public final class RoosterFragment extends Fragment {

    SwipeRefreshLayout refreshLayout;
    RecyclerView roosterView;
    ApiSession session;
    AppPreferences prefs;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefs = new AppPreferences(getActivity());
        ArrayList credentials = prefs.getCredentials();
        // The credential list order is username, password, BRIN, school, matching the ApiSession
        // constructor.
        session = new ApiSession((String) credentials.get(0), (String) credentials.get(1), (String) credentials.get(2), (String) credentials.get(3));
        session.selectedIndex = prefs.getSelectedLeerling();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_rooster, container, false);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout_rooster);
        refreshLayout.setOnRefreshListener(new RoosterRefreshListener(this));
        roosterView = (RecyclerView) view.findViewById(R.id.rv_rooster);
        roosterView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The activity must carry the string list extra "data" with the schedule JSON at index 0;
        // a missing extra throws here, outside any catch.
        ArrayList data = getActivity().getIntent().getStringArrayListExtra("data");
        roosterView.setAdapter(new RoosterAdapter(this, parseRooster((String) data.get(0))));
        return view;
    }

    // code 0: antwoord op de login, waarna het rooster van vandaag wordt opgehaald; code 1: het rooster.
    public final void handleResponse(int code, String response) {
        try {
            // The response is parsed before the code is checked, so an unreadable schedule also
            // ends in the catch and only stops the spinner.
            JSONObject json = new JSONObject(response);
            if (code == 1) {
                roosterView.setAdapter(new RoosterAdapter(this, parseRooster(response)));
            } else if (json.getString("error").equals("SUCCESS")) {
                session.readLogin(json);
                String url = session.buildScheduleUrl(Calendar.getInstance().getTimeInMillis());
                new RoosterFetchTask(this).execute(new String[]{url});
                // Returning here keeps the spinner going until the schedule answer arrives with
                // code 1. A login whose error is not SUCCESS falls through and stops it.
                return;
            }
        } catch (Exception e) {
            Log.e("JSONERROR", e.toString());
        }
        refreshLayout.setRefreshing(false);
    }

    // Iedere les wordt een lijst met titel, tijd, lokaal en uur; tussenuren alleen als die instelling aan staat.
    private ArrayList parseRooster(String response) {
        ArrayList lessen = new ArrayList<ArrayList>();
        boolean showTussenuren = prefs.getBooleanSetting("showTussenuren");
        try {
            JSONArray data = new JSONObject(response).getJSONArray("data");
            for (int i = 0; i < data.length(); i++) {
                JSONObject les = data.getJSONObject(i);
                // Hours before the first lesson are never filled, because the count starts at that
                // lesson's own hour; between lessons it starts one past the previous hour. E.g.
                // lessons at hours 2 and 5 with tussenuren on give 2, Tussenuur 3, Tussenuur 4, 5.
                // Two lessons in the same hour add no tussenuur.
                for (int uur = i == 0 ? les.getInt("uur") : data.getJSONObject(i - 1).getInt("uur") + 1; showTussenuren && uur < les.getInt("uur"); uur++) {
                    lessen.add(roosterItem("Tussenuur", "", "", uur));
                }
                lessen.add(roosterItem(les.getString("vak"), les.getString("begin") + " - " + les.getString("eind"), les.getString("lokaal"), les.getInt("uur")));
            }
        } catch (Exception e) {
            Log.e("JSONERROR", e.toString());
        }
        return lessen;
    }

    private static ArrayList roosterItem(String title, String time, String room, int hour) {
        ArrayList item = new ArrayList<String>();
        item.add(title);
        item.add(time);
        item.add(room);
        // The hour becomes text such as "3e uur"; a Tussenuur item has an empty time and room.
        item.add(hour + "e uur");
        return item;
    }
}
