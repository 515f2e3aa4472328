/*
 * Shows the activity's activateToast when run. If that toast is null, it does nothing.
 */
package com.pelvevik.coolwifi;

class MainLeftTaskRunnable implements Runnable {
    final MainActivity activity;

    MainLeftTaskRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.activateToast != null) {
            activity.activateToast.show();
        }
    }
}
