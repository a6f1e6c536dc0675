/*
 * Holds one schedule card's views, found by id once when the holder is created, so
 * RoosterAdapter's binding only sets texts. room comes from rooster_lokaal and hour from
 * rooster_uur. If an id is missing from the inflated layout, findViewById returns null and binding
 * that field fails.
 */
package com.dorrotor.myschool;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

public final class RoosterViewHolder extends RecyclerView.ViewHolder {
    final RoosterAdapter adapter;
    CardView card;
    TextView title;
    TextView time;
    TextView room;
    TextView hour;

    RoosterViewHolder(RoosterAdapter adapter, View view) {
        super(view);
        this.adapter = adapter;
        this.card = (CardView)view.findViewById(R.id.rooster_cardview);
        this.title = (TextView)view.findViewById(R.id.rooster_title);
        this.time = (TextView)view.findViewById(R.id.rooster_time);
        this.room = (TextView)view.findViewById(R.id.rooster_lokaal);
        this.hour = (TextView)view.findViewById(R.id.rooster_uur);
    }
}
