/*
 * Binds schedule rows to cards in a RecyclerView. Each element of items is itself a list whose
 * first four entries are the title, time, room and hour texts. onCreateViewHolder inflates
 * card_layout_rooster into a RoosterViewHolder, and onBindViewHolder copies a row's texts into it.
 */
package com.dorrotor.myschool;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.ArrayList;

public final class RoosterAdapter extends RecyclerView.Adapter {
    final RoosterFragment fragment;
    /**
     * The constructor replaces this list with the caller's list reference, so later changes to
     * that list appear on the next bind.
     */
    ArrayList items = new ArrayList<>();

    RoosterAdapter(RoosterFragment fragment, ArrayList items) {
        super();
        this.fragment = fragment;
        this.items = items;
    }

    @Override
    public final int getItemCount() {
        return this.items.size();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // attachToRoot is false because RecyclerView adds the returned view to the parent itself.
        return new RoosterViewHolder(this, LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.card_layout_rooster, viewGroup, false));
    }

    @Override
    public final void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        RoosterViewHolder roosterViewHolder = (RoosterViewHolder)viewHolder;
        // A row needs at least four CharSequence entries; with fewer entries, binding throws
        // IndexOutOfBoundsException.
        roosterViewHolder.title.setText((CharSequence)((ArrayList)this.items.get(position)).get(0));
        roosterViewHolder.time.setText((CharSequence)((ArrayList)this.items.get(position)).get(1));
        roosterViewHolder.room.setText((CharSequence)((ArrayList)this.items.get(position)).get(2));
        roosterViewHolder.hour.setText((CharSequence)((ArrayList)this.items.get(position)).get(3));
    }
}
