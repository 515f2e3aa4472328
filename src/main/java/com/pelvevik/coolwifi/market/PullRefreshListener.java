/*
 * Connects the pull-down gesture on CommodityListFragment2's list to refresh(false); the gesture
 * itself already started the refresh.
 */
package com.pelvevik.coolwifi.market;

import android.widget.ListView;

import com.pelvevik.android.widget.pullrefresh.PullToRefreshBase;

class PullRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {

    private final CommodityListFragment2 owner;

    PullRefreshListener(CommodityListFragment2 owner) {
        this.owner = owner;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        owner.refresh(false);
    }

    /**
     * Pull-up loading is switched off for this list, so this callback does nothing.
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

    }
}
