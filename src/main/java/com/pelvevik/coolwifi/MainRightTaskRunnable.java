/*
 * Shows the activity's checkInToast when run. If that toast is null, it does nothing.
 */
package com.pelvevik.coolwifi;

class MainRightTaskRunnable implements Runnable {
    final MainActivity activity;

    MainRightTaskRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.checkInToast != null) {
            activity.checkInToast.show();
        }
    }
}
