/*
 * Turns the homework JSON from the activity's intent into one two-line text per item and shows
 * them in a ListView with the platform's simple one-text row layout.
 */
package com.dorrotor.myschool;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

// Toont het huiswerk dat het splashscherm heeft opgehaald: per opdracht het vak, de datum en de omschrijving.
public final class HuiswerkFragment extends Fragment {

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView huiswerkView = (ListView) inflater.inflate(R.layout.fragment_huiswerk, container, false);
        ArrayList<String> huiswerk = new ArrayList<String>();
        try {
            // Index 1 of the "data" extra holds the homework answer; RoosterFragment takes the
            // schedule from index 0 of the same list.
            String huiswerkJson = getActivity().getIntent().getStringArrayListExtra("data").get(1);
            JSONArray data = new JSONObject(huiswerkJson).getJSONArray("data");
            for (int i = 0; i < data.length(); i++) {
                JSONObject item = data.getJSONObject(i);
                huiswerk.add(item.getString("vak") + " (" + item.getString("datum") + ")\n" + item.getString("omschrijving"));
            }
        } catch (Exception e) {
            // A missing extra or bad JSON is only logged; items parsed before the failure still
            // show, and otherwise the list is empty.
            Log.e("JSONERROR", e.toString());
        }
        huiswerkView.setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1, huiswerk));
        return huiswerkView;
    }
}
