package com.dorrotor.myschool;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// Een sessie bij de school-API: de inloggegevens, de tokens na het inloggen en de leerlingen van het account.
public final class ApiSession {

    final String username;
    final String password;
    final String brin;
    final String school;

    // Het adres van de API-server komt uit de instelling myschool.api.
    String baseUrl = System.getProperty("myschool.api", "http://localhost:8080");
    String apiPath = "/huiswerk/";

    String accessToken;
    String deviceToken;
    boolean verzorger;
    int selectedIndex;

    // Iedere leerling is een lijst met leerlingId en volledige naam.
    ArrayList children = new ArrayList<ArrayList>();

    public ApiSession(String username, String password, String brin, String school) {
        this.username = username;
        this.password = password;
        this.brin = brin;
        this.school = school;
    }

    final void addLeerling(ArrayList leerling) {
        children.add(leerling);
    }

    // Leest uit het antwoord op de login de tokens en de leerlingen van het account.
    final void readLogin(JSONObject login) throws JSONException {
        accessToken = login.getJSONObject("device").getString("aToken");
        deviceToken = login.getJSONObject("device").getString("dToken");
        JSONArray leerlingen = login.getJSONArray("leerlingen");
        for (int i = 0; i < leerlingen.length(); i++) {
            ArrayList leerling = new ArrayList<String>();
            leerling.add(leerlingen.getJSONObject(i).getString("leerlingId"));
            leerling.add(leerlingen.getJSONObject(i).getString("fullName"));
            addLeerling(leerling);
        }
    }

    final String buildLoginUrl() {
        try {
            return baseUrl + "/login?brin=" + URLEncoder.encode(brin, "UTF-8") + "&school=" + URLEncoder.encode(school, "UTF-8")
                    + "&gebruikersnaam=" + URLEncoder.encode(username, "UTF-8") + "&wachtwoord=" + URLEncoder.encode(password, "UTF-8");
        } catch (Exception e) {
            return baseUrl + "/login";
        }
    }

    // Het rooster van de dag waarin het tijdstip valt.
    final String buildScheduleUrl(long timeMillis) {
        return baseUrl + "/rooster/" + accessToken + "/" + timeMillis + "/" + selectedLeerlingId();
    }

    final String buildGradesUrl() {
        return baseUrl + "/cijfers/" + accessToken + "/" + selectedLeerlingId();
    }

    private String selectedLeerlingId() {
        return (String) ((ArrayList) children.get(selectedIndex)).get(0);
    }
}
