/*
 * Sends a pull-down to loadData(true, false), which resets to page 0, and a pull-up to
 * loadData(false, false), which requests the next page; both go to the network.
 */
package com.pelvevik.coolwifi.creditwall;

import android.widget.ListView;

import com.pelvevik.android.widget.pullrefresh.PullToRefreshBase;

class RefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {

    final CreditWallFragment fragment;

    RefreshListener(CreditWallFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        fragment.loadData(true, false);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        fragment.loadData(false, false);
    }
}
