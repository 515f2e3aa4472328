/*
 * Wraps a call to the fragment's saveCache with a captured list, so the save can be given to any
 * executor or handler.
 */
package com.pelvevik.coolwifi.market;

import java.util.List;

class ApplyListRunnable implements Runnable {

    private final MarketTabFragment2 fragment;
    private final List items;

    ApplyListRunnable(MarketTabFragment2 fragment, List items) {
        this.fragment = fragment;
        this.items = items;
    }

    @Override
    public void run() {
        fragment.saveCache(items);
    }

}
