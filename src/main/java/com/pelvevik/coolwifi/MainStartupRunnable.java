/*
 * Starts PresetLoader when run. The stored activity is not used by run.
 */
package com.pelvevik.coolwifi;

import com.pelvevik.coolwifi.preset.PresetLoader;

class MainStartupRunnable implements Runnable {
    final MainActivity activity;

    MainStartupRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        PresetLoader.start();
    }
}
