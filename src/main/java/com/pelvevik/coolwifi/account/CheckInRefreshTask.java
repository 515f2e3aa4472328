/*
 * Clears the CheckInActivity error view, skipping activities that are already finishing.
 */
package com.pelvevik.coolwifi.account;

class CheckInRefreshTask implements Runnable {

    final CheckInActivity activity;

    CheckInRefreshTask(CheckInActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (!activity.isFinishing()) {
            activity.removeErrorView();
        }
    }
}
