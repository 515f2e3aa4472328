/*
 * Calls refreshBanners on the fragment that owns the load task which scheduled this runnable.
 */
package com.pelvevik.coolwifi.explore;

class RefreshRunnable implements Runnable {
    final ExploreLoadRunnable task;

    RefreshRunnable(ExploreLoadRunnable task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.owner.refreshBanners();
    }
}
