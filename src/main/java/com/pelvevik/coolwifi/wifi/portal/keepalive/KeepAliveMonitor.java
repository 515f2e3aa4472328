/*
 * Public front for the keep-alive executor. It keeps an enabled flag, restarts the executor with a
 * new interval and tick limit, and forwards check requests. The persisted on/off setting is static
 * and defaults to on, and changing it goes through AuthHelper.
 */
package com.pelvevik.coolwifi.wifi.portal.keepalive;

import com.pelvevik.coolwifi.util.Prefs;
import com.pelvevik.coolwifi.wifi.portal.auth.AuthHelper;

public class KeepAliveMonitor {
    private static final String TAG = "KeepAliveMonitor";
    private static final boolean DEBUG = false;

    private static final String PREF_KEY = "keep_alive_monitor";

    private boolean enabled = false;

    private final KeepAliveExecutor executor;

    public KeepAliveMonitor(KeepAliveProbe probe) {
        executor = new KeepAliveExecutor(probe);
        executor.setListener(new KeepAliveMonitorListener(this));
    }

    /**
     * Takes effect only when the persisted setting is on. Otherwise the executor is left as it is
     * and the monitor is marked disabled.
     */
    public void applyParams(long intervalMs, int maxTicks) {
        if (isEnabled()) {
            executor.setInterval(intervalMs);
            executor.setMaxTicks(maxTicks);
            restart();
        } else {
            enabled = false;
        }
    }

    public void stop() {
        enabled = false;
        if (executor != null) {
            executor.stop();
        }
    }

    /**
     * Stops first so the running flag and timer are reset before start schedules a new timer.
     */
    private void restart() {
        stop();
        enabled = true;
        executor.start();
    }

    /**
     * Ignored until applyParams has enabled the monitor, and again after any stop.
     */
    public void requestCheck() {
        if (enabled && executor != null) {
            executor.triggerRecheck();
        }
    }

    /**
     * Persists the choice first, then asks AuthHelper to start or stop keep-alive.
     */
    public static void setEnabled(boolean enabled) {
        Prefs.putBoolean(PREF_KEY, enabled);
        if (enabled) {
            AuthHelper.getInstance().startKeepAlive();
        } else {
            AuthHelper.getInstance().stopKeepAlive();
        }
    }

    public static boolean isEnabled() {
        return Prefs.getBoolean(PREF_KEY, true);
    }
}
