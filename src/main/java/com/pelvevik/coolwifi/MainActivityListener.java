/*
 * Retry listener that calls MainActivity.scheduleDelayedTasks, so each retry schedules the
 * activity's delayed tasks again.
 */
package com.pelvevik.coolwifi;

import com.pelvevik.coolwifi.ui.OnRetryListener;

class MainActivityListener implements OnRetryListener {
    final MainActivity activity;

    MainActivityListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRetry() {
        activity.scheduleDelayedTasks();
    }
}
