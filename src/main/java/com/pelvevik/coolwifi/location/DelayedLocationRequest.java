/*
 * Runnable run on its own thread that waits the given delay, optionally switches the manager's
 * client to GPS-first options, then asks that client for a fix. It writes the manager's request
 * time and fix flag directly.
 */
package com.pelvevik.coolwifi.location;

class DelayedLocationRequest implements Runnable {

    private final LocationManager manager;
    private final long delayMs;
    private final boolean openGps;

    DelayedLocationRequest(LocationManager manager, long delayMs, boolean openGps) {
        this.manager = manager;
        this.delayMs = delayMs;
        this.openGps = openGps;
    }

    @Override
    public void run() {
        if (delayMs > 0) {
            try {
                Thread.sleep(delayMs);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        manager.lastRequestTime = System.currentTimeMillis();

        if (openGps) {
            manager.applyGpsOption();
        }

        int code = -1;
        if (manager.locationClient != null) {
            code = manager.locationClient.requestLocation();
        }

        // 清除上次的定位有效标志。
        manager.hasValidFix = false;

        // A nonzero code, or -1 when there is no client, means no callback will follow, so
        // requesting is cleared here to let later requests through.
        if (code != 0) {
            manager.notifyError(LocationManager.LocationObserver.ERROR_UNKNOWN);
            manager.requesting = false;
        }
    }

}
