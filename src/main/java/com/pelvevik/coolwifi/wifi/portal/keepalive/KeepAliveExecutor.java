/*
 * Runs the keep-alive loop. A Timer fires KeepAliveTimerTask every interval, and that task counts
 * ticks and calls checkConnection. When the probe reports no connection, the executor tries a
 * relogin. Each state change is posted through a Handler to the listener. start and stop set the
 * running flag and then replace or cancel the timer, while triggerRecheck runs one extra check on
 * a new thread.
 */
package com.pelvevik.coolwifi.wifi.portal.keepalive;

import android.os.Handler;

import com.pelvevik.coolwifi.util.KeyboardUtils;

import java.util.Timer;

class KeepAliveExecutor {
    private static final String TAG = "KeepAliveExecutor";
    private static final boolean DEBUG = false;

    /**
     * With DEFAULT_MAX_TICKS of 12, twelve checks run over one hour, and the thirteenth tick posts
     * TIME_OUT.
     */
    final static long INTERVAL_MS = 300 * 1000; // 300 seconds
    final static int DEFAULT_MAX_TICKS = 12;

    /**
     * Created on the constructing thread, so state posts run on that thread's looper.
     */
    private Handler handler = new Handler();
    private Timer timer;

    private final KeepAliveProbe probe;
    Listener listener;

    /**
     * StateNotifyTask reads the value current when it runs, not the value at the time it was
     * posted.
     */
    State state;

    int tickCount = 0;
    int maxTicks; // -1 indicates no limit.

    boolean running = false;
    boolean checking = false;

    private long intervalMs;

    KeepAliveExecutor(KeepAliveProbe probe, long intervalMs,
                      int maxTicks) {
        this.probe = probe;
        this.intervalMs = intervalMs;
        this.maxTicks = maxTicks;
    }

    KeepAliveExecutor(KeepAliveProbe probe) {
        this(probe, INTERVAL_MS, DEFAULT_MAX_TICKS);
    }

    void setListener(Listener listener) {
        this.listener = listener;
    }

    void setInterval(long intervalMs) {
        this.intervalMs = intervalMs;
    }

    void setMaxTicks(int maxTicks) {
        this.maxTicks = maxTicks;
    }

    /**
     * Cancels any earlier timer and zeroes the tick count first. This way a restart leaves only
     * one timer, and the tick limit counts from the new start. The first tick comes one interval
     * after start.
     */
    private void startTimer() {
        stopTimer();
        resetTicks();
        timer = new Timer();
        timer.scheduleAtFixedRate(new KeepAliveTimerTask(this),
                intervalMs, intervalMs);
    }

    private void stopTimer() {
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * Returns at once when stopped or when another check holds the checking flag. The flag is
     * cleared in finally, so an exception from the probe does not block later checks.
     */
    final void checkConnection() {
        synchronized (KeepAliveMonitor.class) {
            if (!running) {
                return;
            }
            if (checking) {
                return;
            }

            checking = true;

            try {
                if (!isConnected()) {
                    // Checked again because stop does not take the class lock and may run during
                    // the probe call.
                    if (!running) {
                        checking = false;
                        return;
                    }
                    // Posts RECOVERING before the relogin and SUCCEEDED or FAILED after it.
                    // Nothing is posted when the probe reports a connection.
                    state = State.RECOVERING;
                    postStateChange();

                    boolean success = relogin();
                    state = success ? State.SUCCEEDED : State.FAILED;
                    postStateChange();
                }
            } finally {
                checking = false;
            }
        }
    }

    void start() {
        running = true;

        startTimer();
    }

    void stop() {
        running = false;

        stopTimer();
    }

    /**
     * Skipped while a check is in progress; checkConnection repeats both tests under the lock.
     */
    void triggerRecheck() {
        if (!checking && running) {
            KeyboardUtils.newThread(new KeepAliveCheckTask(this), "portal_keep_alive").start();
        }
    }

    final void postStateChange() {
        handler.post(new StateNotifyTask(this));
    }

    private boolean isConnected() {
        // A missing probe counts as connected, so no relogin is tried.
        final boolean connected = probe != null ? probe.isConnected() : true;
        return connected;
    }

    private boolean relogin() {
        // Without a probe, relogin reports failure.
        return probe != null ? probe.relogin() : false;
    }

    boolean isRunning() {
        return running;
    }

    private void resetTicks() {
        tickCount = 0;
    }

    static enum State {
        RECOVERING, // Recovering
        SUCCEEDED, // Auto-recover task succeeded.
        TIME_OUT, // New check task will not be scheduled anymore.
        FAILED, // Auto-recover task failed.
    }

    static interface Listener {
        void onStateChanged(State state);
    }
}
