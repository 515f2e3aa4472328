/*
 * Maps pull-to-refresh gestures on the marks list to loads. Pulling down calls loadMarks(true),
 * the same call the click listener and load runnable make. Pulling up calls loadMarks(false).
 */
package com.pelvevik.coolwifi;

import android.widget.ListView;

import com.pelvevik.android.widget.pullrefresh.PullToRefreshBase;

class MyMarksRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {
    final MyMarksActivity activity;

    MyMarksRefreshListener(MyMarksActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        activity.loadMarks(true);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        activity.loadMarks(false);
    }
}
