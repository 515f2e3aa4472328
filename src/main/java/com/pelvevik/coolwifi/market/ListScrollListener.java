package com.pelvevik.coolwifi.market;

import android.widget.AbsListView;

/**
 * Until the first data arrives, passes list scrolls on to the sliding tab, as ScrollChangedListener
 * does afterwards.
 */
class ListScrollListener implements AbsListView.OnScrollListener {

    private final CommodityListFragment fragment;

    ListScrollListener(CommodityListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
        if (fragment.slidingTabListener != null) {
            fragment.slidingTabListener.onScrolled(view, fragment.commodityPosition);
        }
    }
}
