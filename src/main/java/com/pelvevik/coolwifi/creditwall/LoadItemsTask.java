/*
 * Reads the cached items for the fragment's current type on the executor thread and posts them as
 * a CreditWallParams event. It passes forceReload as the third constructor argument, and the
 * fragment receives the event on the main thread.
 */
package com.pelvevik.coolwifi.creditwall;

import de.greenrobot.event.EventBus;

import com.pelvevik.coolwifi.task.CreditWallTask;

class LoadItemsTask implements Runnable {

    final CreditWallFragment fragment;
    final boolean forceReload;

    LoadItemsTask(CreditWallFragment fragment, boolean forceReload) {
        this.fragment = fragment;
        this.forceReload = forceReload;
    }

    @Override
    public void run() {
        CreditWallTask.CreditWallParams params =
                new CreditWallTask.CreditWallParams(fragment.type, fragment.page, forceReload);
        params.items = CreditWallCache.loadCache(fragment.type);
        EventBus.getDefault().post(params);
    }
}
