/*
 * Runnable posted from the manager's constructor so that initClient runs later on the main looper.
 */
package com.pelvevik.coolwifi.location;

class InitLocationTask implements Runnable {

    private final LocationManager manager;

    InitLocationTask(LocationManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        manager.initClient();
    }
}
