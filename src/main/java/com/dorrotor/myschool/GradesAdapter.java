/*
 * Binds each grade to a card in a RecyclerView. Every item is a list of five strings (result,
 * subject, description, weight, date) that fills the card's text fields, and the result string
 * picks the card colour or hides the card. The fragment's preferences decide whether "-" results
 * are shown. Colours come from color resources on Lollipop and later and from fixed literals
 * before that, with the same thresholds.
 */
package com.dorrotor.myschool;

import android.graphics.Color;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public final class GradesAdapter extends RecyclerView.Adapter {

    ArrayList items = new ArrayList<ArrayList>();
    final GradesFragment fragment;

    GradesAdapter(GradesFragment fragment, ArrayList items) {
        super();
        this.fragment = fragment;
        // Keeps the caller's list itself, so the fragment's data and this adapter's positions are
        // the same list.
        this.items = items;
    }

    @Override
    public final void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_layout_cijfers, parent, false);
        return new GradeViewHolder(this, view);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The cast holds because onCreateViewHolder creates a GradeViewHolder for every view type.
        GradeViewHolder holder = (GradeViewHolder) viewHolder;
        // Recycled holders may have been hidden by an earlier "-" result, so visibility is reset
        // before binding.
        holder.card.setVisibility(View.VISIBLE);
        holder.cijfer.setText((String) ( (ArrayList) this.items.get(position)).get(0));
        holder.vak.setText((String) ((ArrayList) this.items.get(position)).get(1));
        holder.beschrijving.setText((String) ((ArrayList) this.items.get(position)).get(2));
        holder.weging.setText((String) ((ArrayList) this.items.get(position)).get(3));
        holder.datum.setText((String) ((ArrayList) this.items.get(position)).get(4));

        // A description of exactly one character, e.g. "-", is shown as empty text.
        if (((String) ((ArrayList) this.items.get(position)).get(2)).length() == 1) {
            holder.beschrijving.setText("");
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                // Numeric results below 5.5 get onvoldoende, 5.5 up to but not including 6 get
                // twijfelCijfer, exactly 10.0 gets tienCijfer, and the rest get voldoende; e.g.
                // "5.8" gives twijfelCijfer, "6" and "9.9" voldoende, "10" tienCijfer.
                Double cijfer = Double.parseDouble((String) ((ArrayList) this.items.get(position)).get(0));
                if (cijfer < 5.5) {
                    holder.card.setBackgroundResource(R.color.onvoldoende);
                } else if (cijfer >= 5.5 && cijfer < 6) {
                    holder.card.setBackgroundResource(R.color.twijfelCijfer);
                } else if (cijfer == 10.0) {
                    holder.card.setBackgroundResource(R.color.tienCijfer);
                } else {
                    holder.card.setBackgroundResource(R.color.voldoende );
                }
            } catch (Exception e) {
                // Results that don't parse as a number land here: "g"/"G" get the tienCijfer
                // colour and "v"/"V" voldoende. "-" hides the card unless the "dashInGrades"
                // setting is true. Any other text, or a "-" with that setting on, gets
                // onvoldoende.
                String cijf = (String) ((ArrayList) this.items.get(position)).get(0);
                Log.i("Cijfer", cijf);
                if (cijf.equals("g") || cijf.equals("G")) {
                    holder.card.setBackgroundResource(R.color.tienCijfer);
                } else if (cijf.equals("v") || cijf.equals("V")) {
                    holder.card.setBackgroundResource(R.color.voldoende);
                } else if (cijf.equals("-") && !fragment.prefs.getBooleanSetting("dashInGrades")) {
                    holder.card.setVisibility(View.GONE);
                } else {
                    holder.card.setBackgroundResource(R.color.onvoldoende);
                }
            }
        } else {
            try {
                // Same thresholds as above, but the colour is set on the card directly from a
                // parsed literal.
                Double cijfer = Double.parseDouble((String) ((ArrayList) this.items.get(position)).get(0));
                if (cijfer < 5.5) {
                    holder.card.setCardBackgroundColor(Color.parseColor("#FFCDD2"));
                } else if (cijfer >= 5.5 && cijfer < 6) {
                    holder.card.setCardBackgroundColor(Color.parseColor("#FFE0B2"));
                } else if (cijfer == 10.0) {
                    holder.card.setCardBackgroundColor(Color.parseColor("#93ce95"));
                } else {
                    holder.card.setCardBackgroundColor(Color.parseColor("#DCEDC8"));
                }
            } catch (Exception e) {
                String cijf = (String) ((ArrayList) this.items.get(position)).get(0);
                if (cijf.equals("g") || cijf.equals("G")) {
                    holder.card.setCardBackgroundColor(Color.parseColor("#93ce95"));
                } else if (cijf.equals("v") || cijf.equals("V")) {
                    holder.card.setCardBackgroundColor(Color.parseColor("#DCEDC8"));
                } else if (cijf.equals("-") && !fragment.prefs.getBooleanSetting("dashInGrades")) {
                    holder.card.setVisibility(View.GONE);
                } else {
                    holder.card.setCardBackgroundColor(Color.parseColor("#FFCDD2"));
                }
            }
        }
    }

    @Override
    public final int getItemCount() {
        return this.items.size();
    }
}
