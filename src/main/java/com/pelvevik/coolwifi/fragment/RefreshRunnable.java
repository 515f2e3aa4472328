/*
 * Runnable posted to a fragment's content view that calls the fragment's refreshData when run.
 */
package com.pelvevik.coolwifi.fragment;

class RefreshRunnable implements Runnable {
    final PullRefreshListFragment fragment;

    RefreshRunnable(PullRefreshListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.refreshData();
    }
}
