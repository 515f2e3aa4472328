/*
 * Process-wide singleton that samples the non-mobile byte total every five seconds on a daemon
 * Timer. It turns each sample into a bytes-per-second speed and a peak, and pushes the speed and
 * an optional Usage record to its listeners. start() schedules sampling, startRecord() creates the
 * usage record for secured access points, and stop() files the SpeedStat with its peak before
 * cancelling the timer and clearing all state. init() builds the SpeedStat lazily for the
 * connected access point, so setMode, setLimit and setEnabled reach a tracker only while one is
 * connected.
 */
package com.pelvevik.coolwifi.wifi;

import android.content.Context;
import android.os.SystemClock;

import com.pelvevik.android.util.BackgroundExecutor;
import com.pelvevik.android.srun.WifiConfig;
import com.pelvevik.android.srun.WifiHelper;
import com.pelvevik.coolwifi.CoolWifi;
import com.pelvevik.coolwifi.util.ByteFormatter;
import com.pelvevik.coolwifi.wifi.usage.Usage;
import com.pelvevik.coolwifi.wifi.usage.UsageFactory;
import com.pelvevik.coolwifi.wifi.usage.UsageType;
import com.pelvevik.coolwifi.wifiinfo.SpeedStat;
import com.pelvevik.coolwifi.wifiinfo.SpeedStatCollector;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

public class TrafficMonitor {

    public static final int REQUEST_CODE = 1001;

    /**
     * Divisor that turns one sample's byte delta into per-second speed; it must stay equal to
     * SAMPLE_INTERVAL_MS / 1000.
     */
    private static final int SAMPLE_SECONDS = 5;
    private static final long SAMPLE_INTERVAL_MS = 5000L;

    private static final TrafficMonitor INSTANCE = new TrafficMonitor();

    private long startRealtime;
    private Usage currentRecord;

    /**
     * Written on the timer thread; volatile makes these writes visible to the threads that call
     * stop() and reset().
     */
    private volatile long lastSample = 0L;
    private volatile long currentSample = 0L;
    private volatile long peakSpeed = 0L;
    private long speed = 0L;

    /**
     * Package-visible so LocationUpdateTask can set its location. It stays null until init() finds
     * a connected access point, and reset() sets it back to null.
     */
    SpeedStat statsTracker;
    private Timer timer = null;
    /**
     * Copy-on-write, so the timer thread can iterate while other threads add or remove listeners.
     */
    private List<TrafficListener> listeners = new CopyOnWriteArrayList<TrafficListener>();
    private long startFlow = 0;
    private boolean started = false;
    private int mode = 0;

    public interface TrafficListener {

        public void onSpeedChanged(long speed);

        public void onRecordChanged(Usage record);
    }

    private final class SampleTask extends TimerTask {

        @Override
        public void run() {
            // Runs on the Timer's thread every 5000 ms, so listener callbacks from sampling arrive
            // on that thread.
            currentSample = ByteFormatter.getNonMobileTotalBytes();
            // The first sample after a reset has no baseline, so it adopts the current count and
            // reports speed 0.
            if (lastSample == 0) {
                lastSample = currentSample;
            }

            long increment = currentSample - lastSample;
            if (increment <= 0) {
                increment = 0;
            }

            // E.g. 60000 bytes since the last sample over 5 seconds gives 12000 bytes per second.
            long speed = increment / SAMPLE_SECONDS;
            TrafficMonitor.this.speed = speed;
            peakSpeed = peakSpeed > speed ? peakSpeed : speed;
            final Usage record = currentRecord;
            if (record != null) {
                // Usage is measured from the startFlow and startRealtime baselines set in
                // startRecord, and time is stored in whole seconds, e.g. 12500 ms becomes 12.
                long flowUsed = ByteFormatter.getNonMobileTotalBytes() - startFlow;
                long timeUsed = SystemClock.elapsedRealtime() - startRealtime;
                record.setFlowUsed(flowUsed);
                record.setTimeUsed(timeUsed / 1000L);
            }
            notifyListeners(speed);
            // The baseline moves only after notifying, so the next delta covers just the following
            // interval.
            lastSample = currentSample;
        }
    }

    private TrafficMonitor() {
    }

    public static TrafficMonitor getInstance() {
        return INSTANCE;
    }

    /**
     * Builds the tracker once, and only while an access point is connected; the location lookup
     * runs on BackgroundExecutor, not on the caller's thread.
     */
    private void init() {
        if (statsTracker == null) {
            final WifiController wifiStore = WifiController.getInstance();
            final AccessPoint ap = wifiStore.getConnectedAccessPoint();
            if (ap != null) {
                statsTracker = new SpeedStat(ap);
                BackgroundExecutor.execute(new LocationUpdateTask(this));
            }
        }

    }

    public void addListener(final TrafficListener listener) {
        // Duplicate registrations are ignored, but every call still pushes the current speed and
        // record to all listeners, so a new listener starts with current values.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
        notifyListeners(speed);
    }

    public void removeListener(final TrafficListener listener) {
        listeners.remove(listener);
    }

    public void setMode(int mode) {
        init();
        if (statsTracker != null) {
            statsTracker.setMode(mode);
        }
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }

    public void setLimit(int limit) {
        init();
        if (statsTracker != null) {
            statsTracker.setLimit(limit);
        }
    }

    public void setEnabled(boolean enabled) {
        init();
        if (statsTracker != null) {
            statsTracker.setEnabled(enabled);
        }
    }

    /**
     * Open access points get no record. A record is built once; later calls only re-notify until
     * stop() clears it.
     */
    public void startRecord(@android.support.annotation.NonNull final AccessPoint ap) {
        if (!ap.isSecuredType()) {
            return;
        }

        if (currentRecord == null) {
            long totalTime = 0;
            long totalFlow = 0;
            long dataOffset = 0;
            long timeOffset = 0;
            UsageType limitType = UsageType.TIME;
            // Only Srun accounts read limits from WifiHelper; other secured access points keep
            // TIME with zero totals and offsets.
            if (ap.isSrunAccount()) {
                final Context context = CoolWifi.getAppContext();
                WifiConfig config = WifiHelper.get(ap.getSsid(), ap.security);
                final int authMode = config != null ? config.authMode : 0;
                // Auth mode 0 reads used time, then used data. Positive time gives TIME; zero time
                // with positive data gives FLOW; both zero gives UNLIMITED; a negative reading
                // leaves FLOW_USE. Mode 1 stores the data and time totals as offsets under
                // DATA_TIME_USED, and a missing config counts as mode 0.
                switch (authMode) {
                    case 0:
                        limitType = UsageType.FLOW_USE;
                        // Check if is time consumed
                        totalTime = WifiHelper.getTimeUsed(context);
                        if (totalTime > 0) {
                            // Time consumed
                            limitType = UsageType.TIME;
                        } else if (totalTime == 0) {
                            // Maybe data consumed
                            totalFlow = WifiHelper.getDataUsed(context);
                            if (totalFlow > 0) {
                                limitType = UsageType.FLOW;
                            } else if (totalFlow == 0) {
                                limitType = UsageType.UNLIMITED;
                            }
                        }
                        break;
                    case 1:
                        dataOffset = WifiHelper.getDataTotal(context);
                        timeOffset = WifiHelper.getTimeTotal(context);
                        limitType = UsageType.DATA_TIME_USED;
                        break;
                    default:
                        break;
                }
            }

            currentRecord = UsageFactory.create(limitType);
            currentRecord.setTotalFlow(totalFlow);
            currentRecord.setTotalTime(totalTime);
            currentRecord.setDataOffset(dataOffset);
            currentRecord.setTimeOffset(timeOffset);

            if (startFlow == 0) {
                startFlow = ByteFormatter.getNonMobileTotalBytes();
            }

            if (startRealtime == 0) {
                startRealtime = SystemClock.elapsedRealtime();
            }
            // Fills the used values at once instead of waiting for the next sample.
            long flowUsed = ByteFormatter.getNonMobileTotalBytes() - startFlow;
            long timeUsed = SystemClock.elapsedRealtime() - startRealtime;
            currentRecord.setFlowUsed(flowUsed);
            currentRecord.setTimeUsed(timeUsed / 1000L);
        }
        notifyListeners(speed);
    }

    /**
     * Returns the monitor to its initial state; the next start() or setter call rebuilds the
     * tracker through init().
     */
    private void reset() {
        peakSpeed = 0;
        speed = 0;
        lastSample = 0;
        currentSample = 0;
        startFlow = 0;
        startRealtime = 0;
        currentRecord = null;
        started = false;
        statsTracker = null;
    }

    private void ensureTimer() {
        if (timer == null) {
            // A daemon timer, so it does not keep the process alive.
            timer = new Timer(true);
        }
    }

    public void prepare() {
        init();
        ensureTimer();
    }

    /**
     * The started flag means repeated calls schedule only one task; the first sample runs
     * immediately.
     */
    public void start() {
        if (!started) {
            prepare();
            timer.schedule(new SampleTask(), 0, SAMPLE_INTERVAL_MS);
            started = true;
        }
    }

    /**
     * The stat must be filed before reset(), which clears statsTracker and peakSpeed. A cancelled
     * Timer cannot take new tasks, so it is dropped here and ensureTimer() makes a fresh one on
     * the next start().
     */
    public void stop() {
        if (statsTracker != null) {
            statsTracker.setPeakSpeed(peakSpeed);
            SpeedStatCollector.getInstance().addStat(statsTracker);
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        reset();
    }

    /**
     * Notify change.
     *
     * @param speed New speed
     */
    private void notifyListeners(long speed) {
        // Reads the record once, so every listener in this pass gets the same object even if
        // stop() clears the field mid-loop.
        final Usage record = currentRecord;
        for (TrafficListener listener : listeners) {
            listener.onSpeedChanged(speed);
            if (record != null) {
                listener.onRecordChanged(record);
            }
        }
    }
}
