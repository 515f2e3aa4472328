/*
 * Shows the activity's check-in dialog if one exists; a null dialog means nothing happens.
 */
package com.pelvevik.coolwifi.account;

class CheckInProgressTask implements Runnable {

    final CheckInActivity activity;

    CheckInProgressTask(CheckInActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.checkInDialog != null) {
            activity.checkInDialog.show();
        }
    }
}
