/*
 * Runnable that hands a commodity list to the fragment's saveCache, so the file write can run on a
 * background executor.
 */
package com.pelvevik.coolwifi.market;

import java.util.List;

class CacheSaveTask implements Runnable {

	final CommodityListFragment fragment;
	final List list;

	CacheSaveTask(CommodityListFragment fragment, List list) {
		this.fragment = fragment;
		this.list = list;
	}

	@Override
	public void run() {
		this.fragment.saveCache(this.list);
	}

}
