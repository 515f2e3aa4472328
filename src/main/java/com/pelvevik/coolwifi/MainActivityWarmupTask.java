package com.pelvevik.coolwifi;

import com.pelvevik.coolwifi.config.OnlineConfig;

/**
 * Runnable that initializes OnlineConfig when run, so that setup can be posted or scheduled for
 * later.
 */
class MainActivityWarmupTask implements Runnable {
    final MainActivity activity;

    MainActivityWarmupTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        OnlineConfig.init();
    }
}
