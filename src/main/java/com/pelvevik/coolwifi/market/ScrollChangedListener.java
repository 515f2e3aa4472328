/*
 * View-tree scroll listener that reports every scroll of the fragment's list, with the fragment's
 * commodity position, to the sliding tab listener when one is set.
 */
package com.pelvevik.coolwifi.market;

import android.view.ViewTreeObserver;

class ScrollChangedListener implements ViewTreeObserver.OnScrollChangedListener {

	final CommodityListFragment fragment;

	ScrollChangedListener(CommodityListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onScrollChanged() {
		if (fragment.slidingTabListener != null) {
			fragment.slidingTabListener.onScrolled(
					fragment.listView, fragment.commodityPosition);
		}
	}

}
