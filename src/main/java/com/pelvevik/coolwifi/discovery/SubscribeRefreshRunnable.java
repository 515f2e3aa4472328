/*
 * Calls SubscribeManageActivity.requestSubscribe for the activity with a null SubscribeInfo and
 * ignores the result.
 */
package com.pelvevik.coolwifi.discovery;

class SubscribeRefreshRunnable implements Runnable {
    final SubscribeManageActivity activity;

    SubscribeRefreshRunnable(SubscribeManageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        SubscribeManageActivity.requestSubscribe(activity, null);
    }
}
