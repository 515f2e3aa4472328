package com.pelvevik.coolwifi;

import android.widget.ListView;

import com.pelvevik.android.widget.pullrefresh.PullToRefreshBase;

/**
 * Refresh callbacks for the marks list: a calls loadMarks(true), b calls loadMarks(false).
 */
class MyMarksRefreshListener implements PullToRefreshBase.a_2<ListView> {
    final MyMarksActivity activity;

    MyMarksRefreshListener(MyMarksActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(PullToRefreshBase<ListView> refreshView) {
        activity.loadMarks(true);
    }

    @Override
    public void b(PullToRefreshBase<ListView> refreshView) {
        activity.loadMarks(false);
    }
}
