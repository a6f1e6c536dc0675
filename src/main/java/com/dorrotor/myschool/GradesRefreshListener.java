package com.dorrotor.myschool;

import android.support.v4.widget.SwipeRefreshLayout;

final class GradesRefreshListener implements SwipeRefreshLayout.OnRefreshListener {

    final GradesFragment fragment;

    GradesRefreshListener(GradesFragment fragment) {
        this.fragment = fragment;
    }

    // Bij verversen wordt eerst opnieuw ingelogd; het antwoord daarop haalt de cijfers op.
    @Override
    public final void onRefresh() {
        fragment.session.selectedIndex = fragment.prefs.getSelectedLeerling();

        new GradesLoginTask(fragment).execute(new String[]{fragment.session.buildLoginUrl()});
    }
}
