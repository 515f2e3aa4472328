/*
 * Timer task run each interval; it enforces the tick limit and then runs a connection check.
 */
package com.pelvevik.coolwifi.wifi.portal.keepalive;

import java.util.TimerTask;

class KeepAliveTimerTask extends TimerTask {
    final KeepAliveExecutor executor;

    KeepAliveTimerTask(KeepAliveExecutor executor) {
        super();
        this.executor = executor;
    }

    @Override
    public void run() {
        // With maxTicks 12, ticks 1 to 12 run a check and tick 13 posts TIME_OUT. Every later tick
        // posts TIME_OUT again until the timer is cancelled.
        if (executor.maxTicks > -1) {
            ++executor.tickCount;
            if (executor.tickCount > executor.maxTicks) {
                executor.state = KeepAliveExecutor.State.TIME_OUT;
                executor.postStateChange();
                return;
            }
        }
        try {
            if (executor.running && !executor.checking) {
                executor.checkConnection();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
