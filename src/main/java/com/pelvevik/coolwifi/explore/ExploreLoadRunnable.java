/*
 * Loads the cached explore cards and posts them as an ExploreTask.ExploreResult on the default
 * EventBus when there are any. It then hands RefreshRunnable to KeyboardUtils.runOnUiThread with
 * the fragment's activity, so the banners get refreshed.
 */
package com.pelvevik.coolwifi.explore;

import com.pelvevik.coolwifi.task.ExploreTask;
import com.pelvevik.coolwifi.util.KeyboardUtils;

import java.util.List;

class ExploreLoadRunnable implements Runnable {
    final ExploreFragment owner;

    ExploreLoadRunnable(ExploreFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        List<ExploreItem2> cachedItems = ExploreCache.loadCache();
        // A missing or empty cache posts nothing, but the banners are still refreshed.
        if (cachedItems != null && !cachedItems.isEmpty()) {
            de.greenrobot.event.EventBus.getDefault().post(new ExploreTask.ExploreResult(cachedItems));
        }
        KeyboardUtils.runOnUiThread(owner.getActivity(), new RefreshRunnable(this));
    }
}
