/*
 * Turns pull gestures into list loads: pull-down reloads page 0 and asks the fragment to jump to
 * the top; pull-up requests the next page.
 */
package com.pelvevik.coolwifi.market;

import android.widget.ListView;

import com.pelvevik.android.widget.pullrefresh.PullToRefreshBase;

class CommodityRefreshListener implements
		PullToRefreshBase.OnRefreshListener<ListView> {

	final CommodityListFragment fragment;

	CommodityRefreshListener(CommodityListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Set before loading so the resulting updateFooters scrolls to position 0.
		this.fragment.scrollToTop = true;
		this.fragment.loadCommodities(true, false, false);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		this.fragment.loadCommodities(false, false, false);
	}

}
