/*
 * Runnable that runs a single connection check on the executor. triggerRecheck starts it on a new
 * thread.
 */
package com.pelvevik.coolwifi.wifi.portal.keepalive;

class KeepAliveCheckTask implements Runnable {
    final KeepAliveExecutor executor;

    KeepAliveCheckTask(KeepAliveExecutor executor) {
        this.executor = executor;
    }

    @Override
    public void run() {
        executor.checkConnection();
    }
}
