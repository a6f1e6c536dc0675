package com.dorrotor.myschool;

import android.support.v4.widget.SwipeRefreshLayout;

final class RoosterRefreshListener implements SwipeRefreshLayout.OnRefreshListener {

    final RoosterFragment fragment;

    RoosterRefreshListener(RoosterFragment fragment) {
        this.fragment = fragment;
    }

    // Bij verversen wordt eerst opnieuw ingelogd; het antwoord daarop haalt het rooster op.
    @Override
    public final void onRefresh() {
        fragment.session.selectedIndex = fragment.prefs.getSelectedLeerling();
        new ContentFetchTask(fragment).execute(new String[]{fragment.session.buildLoginUrl()});
    }
}
