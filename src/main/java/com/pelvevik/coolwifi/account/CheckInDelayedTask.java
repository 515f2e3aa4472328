/*
 * Posted against a CheckInActivity. Unless the activity is finishing, it clears the error view and
 * then shows one for position, but only when position is above zero.
 */
package com.pelvevik.coolwifi.account;

class CheckInDelayedTask implements Runnable {

    final CheckInActivity activity;
    final int position;

    CheckInDelayedTask(CheckInActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void run() {
        if (!activity.isFinishing()) {
            activity.removeErrorView();
            if (position > 0) {
                activity.showErrorView(position);
            }
        }
    }
}
