/*
 * Posted to the executor's handler. It passes the executor's current state to the listener, if one
 * is set.
 */
package com.pelvevik.coolwifi.wifi.portal.keepalive;

class StateNotifyTask implements Runnable {
    final KeepAliveExecutor executor;

    StateNotifyTask(KeepAliveExecutor executor) {
        this.executor = executor;
    }

    @Override
    public void run() {
        if (executor.listener != null) {
            executor.listener.onStateChanged(executor.state);
        }
    }
}
