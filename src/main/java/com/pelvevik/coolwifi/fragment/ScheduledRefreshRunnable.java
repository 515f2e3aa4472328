/*
 * Runnable posted when the fragment becomes visible to the user; running it just calls the
 * fragment's refreshData.
 */
package com.pelvevik.coolwifi.fragment;

class ScheduledRefreshRunnable implements Runnable {
    final PullRefreshListFragment fragment;

    ScheduledRefreshRunnable(PullRefreshListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.refreshData();
    }
}
