/*
 * When a countdown header in CommodityListFragment ends, the fragment's list starts a pull
 * refresh; nothing happens while the list view is null.
 */
package com.pelvevik.coolwifi.market;

class CountdownRefreshListener implements
        CountingHeaderView.OnCountDownFinishListener {

    private final CommodityListFragment owner;

    CountdownRefreshListener(CommodityListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onCountDownFinished() {
        if (owner.refreshListView != null) {
            owner.refreshListView.doPullRefreshing(true, 0L);
        }
    }
}
