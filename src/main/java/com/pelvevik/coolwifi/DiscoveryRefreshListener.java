/*
 * Passes the discovery list's pull gestures to the activity's loading method, with two flags that
 * are set by the direction of the pull.
 */
package com.pelvevik.coolwifi;

import android.widget.ListView;

import com.pelvevik.android.widget.pullrefresh.PullToRefreshBase;

/**
 * Pull-down reloads the newest items; scrolling to the end loads the next page.
 */
class DiscoveryRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {

    private final WifiInfoActivity activity;

    DiscoveryRefreshListener(WifiInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // A pull down passes true for both flags.
        WifiInfoActivity.access$3100(activity, true, true);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // A pull up passes false for both flags.
        WifiInfoActivity.access$3100(activity, false, false);
    }
}
