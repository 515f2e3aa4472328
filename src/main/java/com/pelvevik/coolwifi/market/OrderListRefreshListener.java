/*
 * Forwards the list's pull gestures to the activity: a pull down calls requestOrders with true and
 * a pull up calls it with false, so both gestures share one request path.
 */
package com.pelvevik.coolwifi.market;

import android.widget.ListView;

import com.pelvevik.android.widget.pullrefresh.PullToRefreshBase;

class OrderListRefreshListener implements
		PullToRefreshBase.OnRefreshListener<ListView> {

	final OrderListActivity activity;

	OrderListRefreshListener(OrderListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		activity.requestOrders(true);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		activity.requestOrders(false);
	}

}
