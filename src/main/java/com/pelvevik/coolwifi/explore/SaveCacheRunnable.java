/*
 * Writes the given card list to the explore cache file when run; ExploreCache.saveCache puts it on
 * its background executor.
 */
package com.pelvevik.coolwifi.explore;

import java.util.List;

final class SaveCacheRunnable implements Runnable {
    final List<ExploreItem2> items;

    SaveCacheRunnable(List<ExploreItem2> items) {
        this.items = items;
    }

    @Override
    public void run() {
        ExploreCache.writeCache(items);
    }
}
