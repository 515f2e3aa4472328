/*
 * Writes the given list to the cache file for its type on the background executor by calling
 * saveSync.
 */
package com.pelvevik.coolwifi.creditwall;

import java.util.List;

final class SaveItemsTask implements Runnable {
    final List items;
    final int type;

    SaveItemsTask(List items, int type) {
        this.items = items;
        this.type = type;
    }

    @Override
    public void run() {
        CreditWallCache.saveSync(items, type);
    }
}
