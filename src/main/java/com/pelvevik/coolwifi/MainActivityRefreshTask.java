package com.pelvevik.coolwifi;

/**
 * Runnable that calls MainActivity.setupTabs, so tab setup can be posted to run later.
 */
class MainActivityRefreshTask implements Runnable {
    final MainActivity activity;

    MainActivityRefreshTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.setupTabs();
    }
}
