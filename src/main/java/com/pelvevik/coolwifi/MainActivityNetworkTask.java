package com.pelvevik.coolwifi;

import com.pelvevik.coolwifi.util.LaunchTaskExecutor;

/**
 * Runnable that sets LaunchTaskExecutor's ready flag to true each time it runs, on whichever
 * thread runs it.
 */
class MainActivityNetworkTask implements Runnable {
    final MainActivity activity;

    MainActivityNetworkTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        LaunchTaskExecutor.setReady(true);
    }
}
