/*
 * Listener the monitor attaches to its executor. It runs on the executor's handler thread and
 * stops the monitor on FAILED or TIME_OUT.
 */
package com.pelvevik.coolwifi.wifi.portal.keepalive;

import com.pelvevik.coolwifi.securitycheck.SecurityCheckManager;
import com.pelvevik.coolwifi.wifi.portal.auth.AuthHelper;

class KeepAliveMonitorListener implements KeepAliveExecutor.Listener {
    final KeepAliveMonitor monitor;

    KeepAliveMonitorListener(KeepAliveMonitor monitor) {
        this.monitor = monitor;
    }

    @Override
    public void onStateChanged(KeepAliveExecutor.State state) {
        // Acts only when AuthHelper.DEBUG is true. FAILED also triggers a security check;
        // RECOVERING and SUCCEEDED are ignored.
        if (AuthHelper.DEBUG) {
            switch (state) {
                case FAILED:
                    // Stopping clears the monitor's enabled flag, so requestCheck does nothing
                    // until applyParams restarts the monitor.
                    monitor.stop();
                    SecurityCheckManager.getInstance().check(true);
                    break;
                case TIME_OUT:
                    monitor.stop();
                    break;
            }
        }
    }
}
