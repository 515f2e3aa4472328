/*
 * Background service that measures how long chosen apps stay in the foreground. Once an app
 * reaches its required time, it queues a CreditWallConfirmTask for that app and stops tracking it.
 * Apps arrive through ACTION_ADD_APP start intents and are kept in runningApps, which is also
 * handed to UsageTimeCache. A Timer samples the foreground package every 10 seconds, and
 * MonitorReceiver is registered for screen and package-removal broadcasts. Records are saved to an
 * internal JSON file on a background executor after each add or remove and every tenth sample. A
 * preference flag is set when an app is added and cleared when the last one is removed.
 */
package com.pelvevik.coolwifi.download.ext;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.os.SystemClock;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.pelvevik.android.util.BackgroundExecutor;
import com.pelvevik.coolwifi.CoolWifi;
import com.pelvevik.coolwifi.net.JsonParser;
import com.pelvevik.coolwifi.task.CreditWallConfirmTask;
import com.pelvevik.coolwifi.util.FileUtils;
import com.pelvevik.coolwifi.util.KeyboardUtils;
import com.pelvevik.coolwifi.util.Prefs;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class MonitorService extends Service {

    public static final String PREF_START_MONITOR = "start_Monitor";

    public static final String ACTION_ADD_APP = "action_add_app";
    public static final String EXTRA_PACKAGE = "extra_package";
    public static final String EXTRA_ACTIVATE_TIME = "extra_activate_time";


    public static final int MSG_REFRESH = 1;
    public static final int MSG_SAVE = 1;
    private static final String TAG = "MonitorService";
    private static final boolean DEBUG = false;
    /**
     * Timer period, which is also the time credited per foreground sample, so measured usage grows
     * in 10 s steps.
     */
    private static final long CHECK_INTERVAL_MS = 10 * DateUtils.SECOND_IN_MILLIS;
    /**
     * At 10 samples of 10 s each, records are saved about every 100 s while any app is tracked.
     */
    private static final long SAVE_INTERVAL_TICKS = 10;

    private Timer timer;
    /**
     * ConcurrentHashMap because the Timer thread reads and removes entries while start commands
     * add them on the main thread.
     */
    Map<String, RunningInfo> runningApps = new ConcurrentHashMap<String, RunningInfo>();

    private boolean timerStarted = false;
    private boolean monitoringEnabled = false;

    boolean stopped = false;

    private BroadcastReceiver screenReceiver = new MonitorReceiver(this);

    Handler handler = new MonitorHandler(this);

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        UsageTimeCache.getInstance().setRecords(runningApps);
        BackgroundExecutor.execute(new LoadRecordsTask(this));
        registerReceivers();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The intent may be null when the system restarts the service, so the action is read only
        // from a non-null intent.
        final String action = intent == null ? null : intent.getAction();
        if (ACTION_ADD_APP.equals(action)) {
            final String packageName = intent.getStringExtra(EXTRA_PACKAGE);
            // Without this extra the required time is -1. isActivated then compares against -1000
            // ms, so such an app activates on its first foreground sample.
            final long activateTimes = intent.getLongExtra(EXTRA_ACTIVATE_TIME, -1);
            addApp(packageName, activateTimes);
            handler.sendEmptyMessage(MSG_REFRESH);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // One unregisterReceiver call removes both registrations of screenReceiver.
        unregisterReceiver(screenReceiver);
        stopTimer();
    }

    /**
     * Starts the service only while the flag set by addApp is present; once the last tracked app
     * is removed, this does nothing.
     */
    public static void startIfEnabled(Context context) {
        if (context == null) {
            return;
        }
        if (Prefs.getBoolean(PREF_START_MONITOR, false)) {
            Intent service = new Intent(context, MonitorService.class);
            context.startService(service);
        }
    }

    private void registerReceivers() {
        IntentFilter filter = new IntentFilter();
        // 注册广播接收器，锁屏灭屏时就会发出相对用的广播提示
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);

        // Package removal needs its own filter with the package data scheme. A filter with a data
        // scheme would not match the screen broadcasts, which carry no data, so the same receiver
        // is registered twice.
        IntentFilter uninstall = new IntentFilter();
        uninstall.addAction(Intent.ACTION_PACKAGE_REMOVED);
        uninstall.addDataScheme("package");

        registerReceiver(screenReceiver, filter);
        registerReceiver(screenReceiver, uninstall);
    }

    /**
     * A second call while the timer runs schedules nothing. The first sample runs immediately,
     * then one follows every CHECK_INTERVAL_MS.
     */
    final void startTimer() {
        if (!timerStarted) {
            if (timer == null) {
                timer = new Timer();
            }
            timer.schedule(new UsageTimerTask(), 0, CHECK_INTERVAL_MS);
            timerStarted = true;
        }
    }

    final void stopTimer() {
        if (timer != null) {
            // A cancelled Timer cannot schedule again, so it is discarded and startTimer builds a
            // new one.
            timer.cancel();
            timer = null;
        }
        timerStarted = false;
    }

    private boolean isActivated(RunningInfo record) {
        // runningTotalTimes is in ms and activateTime in seconds, so an activateTime of 60 needs
        // 60000 ms, i.e. six credited 10 s samples.
        return record != null && record.runningTotalTimes >= record.activateTime * DateUtils.SECOND_IN_MILLIS;
    }

    private void addApp(String packageName, long activateTimes) {
        // Duplicates are ignored, which keeps the existing record's accumulated time.
        if (TextUtils.isEmpty(packageName) || runningApps.containsKey(packageName)) {
            return;
        }
        RunningInfo app = new RunningInfo(packageName, activateTimes);
        runningApps.put(packageName, app);
        // monitoringEnabled only stops the preference from being written again on later adds.
        if (!monitoringEnabled) {
            Prefs.putBoolean(PREF_START_MONITOR, true);
            monitoringEnabled = true;
        }
        saveRunningInfo();
    }

    private void removeApp(String packageName) {
        if (TextUtils.isEmpty(packageName) || !runningApps.containsKey(packageName)) {
            return;
        }
        runningApps.remove(packageName);
        // When the last app is removed, the preference is cleared and the service stops itself;
        // the save below is still queued.
        if (runningApps.isEmpty()) {
            monitoringEnabled = false;
            Prefs.remove(PREF_START_MONITOR);
            stopSelf();
        }
        saveRunningInfo();
    }

    final List<RunningInfo> loadRunningInfo() {
        return FileUtils.readJsonList(getRunningInfoFile(), new RunningInfo.RunningInfoFactory(), null);
    }

    private void saveRunningInfo() {
        BackgroundExecutor.execute(new SaveRecordsTask(this));
    }

    final File getRunningInfoFile() {
        return FileUtils.getInternalFile("runningInfo", "runningInfo.json");
    }

    private final class UsageTimerTask extends TimerTask {

        /**
         * Counts samples since the last periodic save.
         */
        private long ticks = 0;

        @Override
        public void run() {
            // Runs on the Timer's own thread; only samples whose foreground package is tracked
            // change a record.
            String packageName = KeyboardUtils.getForegroundPackage(CoolWifi.getAppContext());
            if (!TextUtils.isEmpty(packageName) && runningApps.containsKey(packageName)) {
                RunningInfo app = runningApps.get(packageName);
                final long now = SystemClock.elapsedRealtime();
                // Time is credited only if this app's previous sample was under 20 s ago, i.e. it
                // was also in front at the last tick. For example, samples at 100 s and 110 s
                // credit 10 s. A first sample, or one after a gap, only sets runningLastTime.
                if (now - app.runningLastTime < 2 * CHECK_INTERVAL_MS) {
                    app.runningTotalTimes += CHECK_INTERVAL_MS;
                }
                app.runningLastTime = now;
                // On activation the confirm job is queued and the app removed, which stops the
                // service when no apps remain.
                if (isActivated(app)) {
                    CoolWifi.addJob(new CreditWallConfirmTask(app.packageName, 1));
                    removeApp(app.packageName);
                }
            }

            ticks++;
            // Saves are skipped while nothing is tracked, and until the next save the tick counter
            // keeps growing past 10.
            if (ticks >= SAVE_INTERVAL_TICKS && !runningApps.isEmpty()) {
                ticks = 0;
                saveRunningInfo();
            }
        }

    }

    /**
     * Usage record for one tracked app, stored as JSON under the keys pkg_name, start_times,
     * running_total_times, running_last_time and activate_time.
     */
    public static class RunningInfo implements FileUtils.JsonEntity {

        public String packageName;
        public long startTimes = 0;
        public long runningTotalTimes = 0;
        /**
         * elapsedRealtime of this app's last foreground sample, in ms; it stays 0 until the first
         * sample.
         */
        public long runningLastTime = 0;
        public long activateTime = 0;

        public RunningInfo() {
        }
        public RunningInfo(String app, long timeNeeded) {
            packageName = app;
            activateTime = timeNeeded;
        }

        @Override
        public String toString() {
            return new StringBuilder().append("[RunningInfo]: packageName=").append(packageName)
                    .append(",startTimes=").append(startTimes)
                    .append(",runningTotalTimes=").append(runningTotalTimes)
                    .append(",runningLastTime=").append(runningLastTime)
                    .append(",activateTime=").append(activateTime)
                    .toString();
        }

        @Override
        public JSONObject toJson() {
            JSONObject object = new JSONObject();
            try {
                object.put("pkg_name", packageName);
                object.put("start_times", startTimes);
                object.put("running_total_times", runningTotalTimes);
                object.put("running_last_time", runningLastTime);
                object.put("activate_time", activateTime);
            } catch (JSONException e) {
                // A JSONException yields null instead of a partly filled object.
                object = null;
            }
            return object;
        }

        public static class RunningInfoFactory implements FileUtils.JsonEntityParser {

            @Override
            public FileUtils.JsonEntity parseEntity(JSONObject object) {
                return parse(object);
            }

            /**
             * Delegates to the shared PARSER; a malformed object prints the stack trace and
             * returns null.
             */
            public RunningInfo parse(JSONObject object) {
                RunningInfo runningInfo = null;
                try {
                    runningInfo = PARSER.parse(object);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return runningInfo;
            }
        }

        public static JsonParser<RunningInfo> PARSER = new RecordParser();
    }
}
