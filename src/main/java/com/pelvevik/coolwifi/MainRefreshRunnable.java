/*
 * Rebinds the main screen's home fragment through bindHomeFragment when run.
 */
package com.pelvevik.coolwifi;

class MainRefreshRunnable implements Runnable {
    final MainActivity activity;

    MainRefreshRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.bindHomeFragment();
    }
}
