/*
 * When run, queues a new SplashTask through CoolWifi.addJob. The stored activity is not read by
 * run.
 */
package com.pelvevik.coolwifi;

import com.pelvevik.coolwifi.task.SplashTask;

class MainInitRunnable implements Runnable {
    final MainActivity activity;

    MainInitRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        CoolWifi.addJob(new SplashTask());
    }
}
