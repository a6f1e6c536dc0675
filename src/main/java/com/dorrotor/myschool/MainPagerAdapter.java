/*
 * Supplies the main screen's pager with fragments and tab titles held in two parallel lists.
 * addFragment appends to both together, so index i in each list describes the same page. getCount,
 * getItem and getPageTitle read the lists by that index.
 */
package com.dorrotor.myschool;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

public final class MainPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {
    final MainActivity activity;
    private final List fragments = new ArrayList<>();
    private final List titles = new ArrayList<>();

    public MainPagerAdapter(MainActivity activity, FragmentManager fragmentManager) {
        super(fragmentManager);
        this.activity = activity;
    }

    @Override
    public final Fragment getItem(int position) {
        return (Fragment)this.fragments.get(position);
    }

    /**
     * Appends a page at the end. Nothing here calls notifyDataSetChanged, so pages added after the
     * pager has read getCount are not reported to it.
     */
    public final void addFragment(Fragment fragment, String title) {
        this.fragments.add(fragment);
        this.titles.add(title);
    }

    @Override
    public final int getCount() {
        return this.fragments.size();
    }

    @Override
    public final CharSequence getPageTitle(int position) {
        // Positions must be below getCount, because both lists always have the same length.
        return (CharSequence)this.titles.get(position);
    }
}
