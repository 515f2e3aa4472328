package com.pelvevik.coolwifi;

/**
 * Loads the status and the discovery list once the screen has been laid out.
 */
class WifiInfoStartTask implements Runnable {

    private final WifiInfoActivity activity;

    WifiInfoStartTask(WifiInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.requestFirstPage();
        activity.requestHotList();
    }
}
