/*
 * Holds the views of one grade card, looked up by id once when the holder is created, so binding a
 * row only sets texts on these fields.
 */
package com.dorrotor.myschool;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

public final class GradeViewHolder extends RecyclerView.ViewHolder {
    final GradesAdapter adapter;
    CardView card;
    TextView cijfer;
    TextView vak;
    TextView beschrijving;
    TextView weging;
    TextView datum;

    /**
     * The inflated view must contain all six ids; a missing one leaves its field null.
     */
    GradeViewHolder(GradesAdapter adapter, View view) {
        super(view);
        this.adapter = adapter;
        this.card = (CardView) view.findViewById(R.id.cijfers_cardview);
        this.cijfer = (TextView) view.findViewById(R.id.cijfers_cijfer);
        this.vak = (TextView) view.findViewById(R.id.cijfers_vak);
        this.beschrijving = (TextView) view.findViewById(R.id.cijfers_beschrijving);
        this.weging = (TextView) view.findViewById(R.id.cijfers_weging);
        this.datum = (TextView) view.findViewById(R.id.cijfers_datum);
    }
}
