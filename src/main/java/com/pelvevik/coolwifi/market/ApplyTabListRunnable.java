/*
 * Wraps a call to the tab fragment's saveTabCache with a captured list, so the save can be given
 * to any executor or handler.
 */
package com.pelvevik.coolwifi.market;

import java.util.List;

class ApplyTabListRunnable implements Runnable {

    private final MarketTabFragment fragment;
    private final List items;

    ApplyTabListRunnable(MarketTabFragment fragment, List items) {
        this.fragment = fragment;
        this.items = items;
    }

    @Override
    public void run() {
        fragment.saveTabCache(items);
    }

}
