/*
 * Shows the grades in a RecyclerView inside a pull-to-refresh layout and renews them in two
 * network steps. onCreate sets up prefs and an ApiSession from the stored credentials and parses
 * the grades passed in the activity's intent; onViewCreated builds the list. A pull runs
 * GradesLoginTask, whose answer reaches handleResponse with code 0. That call stores session data
 * and starts GradesRefreshTask, whose answer comes back with code 1 and replaces the list.
 */
package com.dorrotor.myschool;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class GradesFragment extends android.support.v4.app.Fragment {

    // Lijst van cijfers: ieder cijfer is een lijst met resultaat, vak, beschrijving, weging en datum.
    private ArrayList cijfers = new ArrayList<ArrayList>();

    /**
     * Set in onViewCreated; handleResponse's failure path uses it to stop the spinner.
     */
    SwipeRefreshLayout swipeRefresh;

    // code 1: antwoord met de cijfers; anders: antwoord op de login, waarna de cijfers worden opgehaald.
    // Mislukt het inloggen of ophalen, dan stopt het verversen en blijven de getoonde cijfers staan.
    public final void handleResponse(int code, String response) {
        // The whole response is parsed first, so the "ERROR" text the tasks return after a network
        // failure throws here and ends in the failure message below.
        try {
            JSONObject json = new JSONObject(response);
            if (code == 1) {
                // A grades response without a usable "data" array still takes this path, because
                // parseGrades falls back to the stored list rather than throwing.
                cijfers = parseGrades(json);
                SwipeRefreshLayout refresher = (SwipeRefreshLayout) getActivity().findViewById(R.id.swipeRefreshLayout_cijfers);
                RecyclerView cijfersView = (RecyclerView) refresher.findViewById(R.id.rv_cijfers);
                // A new adapter is needed because cijfers now refers to a new list while the old
                // adapter still holds the previous one; the RecyclerView is found through the id
                // given to it in onViewCreated.
                cijfersView.setAdapter(new GradesAdapter(this, cijfers));
                refresher.setRefreshing(false);

                Snackbar.make(getActivity().findViewById(R.id.rellay_cijfers), "Je cijfers zijn vernieuwd", Snackbar.LENGTH_SHORT).show();
                return;

            } else if (json.getString("error").equals("SUCCESS")) {
                JSONObject device = json.getJSONObject("device");
                // Tokens and the verzorger flag go onto the shared session before buildGradesUrl
                // is called on it.
                session.accessToken = device.getString("aToken");
                session.deviceToken = device.getString("dToken");

                session.verzorger = json.getBoolean("verzorger");

                JSONArray leerlingen = json.getJSONArray("leerlingen");

                for (int i = 0; i < leerlingen.length(); i++) {
                    String leerlingId = leerlingen.getJSONObject(i).getString("leerlingId");
                    String fullName = leerlingen.getJSONObject(i).getString("fullName");
                    ArrayList leerling = new ArrayList<>();
                    leerling.add(leerlingId);
                    leerling.add(fullName);

                    Log.i("leerling", leerling.toString());
                    session.addLeerling(leerling);
                }

                String url = session.buildGradesUrl();
                // Returns without stopping the spinner; GradesRefreshTask hands its result back
                // with code 1, and that call ends the refresh.
                new GradesRefreshTask(this).execute(new String[]{url});
                return;
            }
        } catch (Exception e) {
            Log.e("JSONERROR", e.toString());
        }
        swipeRefresh.setRefreshing(false);
        Snackbar.make(getActivity().findViewById(R.id.rellay_cijfers), "Je cijfers konden niet worden vernieuwd", Snackbar.LENGTH_SHORT).show();
    }

    /**
     * Created in onCreate and shared with GradesRefreshListener, which updates selectedIndex and
     * builds the login URL from it.
     */
    ApiSession session;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_cijfers, container, false);
    }

    AppPreferences prefs;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getChildFragmentManager();

        // Must be set before parseGrades is called below, since parseGrades logs the offline
        // grades through it.
        prefs = new AppPreferences(getActivity());
        ArrayList credentials = prefs.getCredentials();

        session = new ApiSession((String)credentials.get(0),(String)credentials.get(1),(String)credentials.get(2),(String)credentials.get(3));
        session.selectedIndex = prefs.getSelectedLeerling();
        // The activity's "data" extra is a string list whose third entry (index 2) holds the
        // grades JSON.
        ArrayList data = getActivity().getIntent().getStringArrayListExtra("data");
        String gradesString = (String) data.get(2);
        try {
            // If that string is not JSON, the exception is ignored and cijfers keeps its empty
            // initial list, so the screen starts empty.
            JSONObject gradesObject = new JSONObject(gradesString);
            cijfers = parseGrades(gradesObject);
        } catch (Exception e) {

        }

    }

    // Leest de cijfers uit het antwoord; lukt dat niet, dan worden de bewaarde recente cijfers gebruikt.
    private ArrayList parseGrades(JSONObject source) {
        ArrayList cijfers = new ArrayList<ArrayList>();
        ArrayList cijfersStruct;

        Log.i("Cijfers", source.toString());
        Log.i("CachedCijfers", prefs.getOfflineCijfers());

        try {
            // Any missing key throws into the fallback, but entries already added stay: if the
            // third of three items lacks "datum", the first two are kept and the stored list is
            // appended after them.
            JSONArray data = source.getJSONArray("data");
            for (int i = 0; i < data.length(); i++) {
                cijfersStruct = new ArrayList<String>();

                String resultaat = data.getJSONObject(i).getString("resultaat");
                String vak = data.getJSONObject(i).getString("vak");
                String titel = data.getJSONObject(i).getString("beschrijving");
                String weging = data.getJSONObject(i).getString("weging");
                String datum = data.getJSONObject(i).getString("datum");

                cijfersStruct.add(resultaat);
                cijfersStruct.add(vak);
                cijfersStruct.add(titel);
                cijfersStruct.add(weging);
                cijfersStruct.add(datum);
                cijfers.add(cijfersStruct);
            }
        } catch (Exception e) {
            // The fallback reads "recenteCijfers" from the "cijfers" preferences file; an empty
            // value leaves the list as it is, and a parse error there is ignored.
            SharedPreferences cijferPrefs = getActivity().getSharedPreferences("cijfers", Context.MODE_PRIVATE);
            if (cijferPrefs.getString("recenteCijfers", "").equals("")) {

            } else {

                try {
                    source = new JSONObject(cijferPrefs.getString("recenteCijfers", ""));
                    JSONArray data = source.getJSONArray("data");

                    for (int i = 0; i < data.length(); i++) {
                        cijfersStruct = new ArrayList<String>();

                        String resultaat = data.getJSONObject(i).getString("resultaat");
                        String vak = data.getJSONObject(i).getString("vak");
                        String titel = data.getJSONObject(i).getString("beschrijving");
                        String weging = data.getJSONObject(i).getString("weging");
                        String datum = data.getJSONObject(i).getString("datum");

                        cijfersStruct.add(resultaat);
                        cijfersStruct.add(vak);
                        cijfersStruct.add(titel);
                        cijfersStruct.add(weging);
                        cijfersStruct.add(datum);
                        cijfers.add(cijfersStruct);
                    }
                } catch (Exception f) {

                }
            }
        }
        return cijfers;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceSave) {
        super.onViewCreated(view, savedInstanceSave);

        if (cijfers == null) {
            SharedPreferences cijferPrefs = getActivity().getSharedPreferences("cijfers", Context.MODE_PRIVATE);
            if (cijferPrefs.getString("cijfers", "").equals("")) {

            } else {
                try {
                    JSONObject cijfersObj = new JSONObject(cijferPrefs.getString("recenteCijfers", ""));
                    cijfers = parseGrades(cijfersObj);
                } catch (Exception e) {

                }
            }
        }

        // SwipeRefreshLayout met daarin een RecyclerView met de cijfers.
        swipeRefresh = (SwipeRefreshLayout) getActivity().findViewById(R.id.swipeRefreshLayout_cijfers);
        swipeRefresh.setOnRefreshListener(new GradesRefreshListener(this));
        // The RecyclerView is made in code and given the rv_cijfers id so handleResponse can find
        // it later.
        RecyclerView cijfersView = new RecyclerView(getContext());
        cijfersView.setId(R.id.rv_cijfers);
        swipeRefresh.addView(cijfersView);
        cijfersView.setAdapter(new GradesAdapter(this, cijfers));
        cijfersView.setLayoutManager(new LinearLayoutManager(getContext()));
    }

}
