/*
 * Sets up the app process at startup: logging, a background executor and a version check run in
 * every process, while the full set of library, account, operator, analytics and push setup runs
 * once, and only in the main process. A channel id is read from an entry name inside the installed
 * APK and passed to both analytics and push, and push message types are then mapped to handlers.
 * The Application context, job manager and leak watcher are kept where static accessors can reach
 * them; after onTerminate those accessors return null or an empty string. A nested loader can
 * override the API host and server certificate from a file on external storage, but only when
 * DEBUG is true.
 */
package com.pelvevik.coolwifi;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.pelvevik.android.srun.WifiHelper;
import com.pelvevik.android.util.BackgroundExecutor;
import com.pelvevik.android.util.log.Logger;
import com.pelvevik.coolwifi.account.AccountManager;
import com.pelvevik.coolwifi.analytics.AnalyticsManager;
import com.pelvevik.coolwifi.push.BackgroundTaskHandler;
import com.pelvevik.coolwifi.push.PushManager;
import com.pelvevik.coolwifi.push.UserMessageHandler;
import com.pelvevik.coolwifi.util.AppInitializer;
import com.pelvevik.coolwifi.util.KeyboardUtils;
import com.pelvevik.coolwifi.util.UpgradeManager;
import com.pelvevik.coolwifi.wifi.keyexchange.KeyExchangeHandler;
import com.pelvevik.coolwifi.wifi.portal.auth.OperatorManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class CoolWifi extends Application {
    public static final boolean DEBUG = false;

    private static final String TAG = "CoolWifi";

    private static Context appContext;
    private static final String CREATE_TAG = "AppCreate";
    /**
     * Base host for API calls, ending in a slash; QaConfigLoader may replace it and keeps the
     * trailing slash.
     */
    public static String apiHost = "api2.hotspot.example/";
    public static String serverCert = null;

    /**
     * Guard so the main-process setup in onCreate runs at most once per process.
     */
    private static boolean initialized = false;

    private com.path.android.jobqueue.JobManager downloader;
    private com.squareup.a.b_2 leakWatcher;

    @Override
    @SuppressLint("NewApi")
    @TargetApi(9)
    public void onCreate() {
        super.onCreate();

        // Must be set first, because currentProcessName, readChannelId, initImageCache and the
        // static getters all read appContext.
        appContext = getApplicationContext();

        Logger.setDebug(DEBUG);
        Logger.setTag(TAG);

        BackgroundExecutor.init();

        // Placed before the process check, so the version check runs in every process of the app.
        new UpgradeManager().checkVersion();

        // A null process name makes TextUtils.equals false, so a process missing from the running
        // list skips the whole setup.
        if (TextUtils.equals(currentProcessName(), getApplicationInfo().processName) && !initialized) {
            // Calls run on this thread rather than startIfPresent; with DEBUG false the loader has
            // no file and does nothing.
            new QaConfigLoader().run();

            // Any Throwable from AppInitializer.init is swallowed so the remaining setup still
            // runs.
            try {
                AppInitializer.init();
            } catch (Throwable ignore) {
            }

            configureAnalytics();
            initDownloader();
            initImageCache();
            leakWatcher = com.squareup.a.a_2.a(this);
            AccountManager.getInstance().initTencent();
            OperatorManager.getInstance().start();
            com.umeng.update.c_2.b(false);
            // Read once and shared, so analytics and push get the same channel value.
            String channel = readChannelId();
            AnalyticsManager.getInstance().init(channel);
            PushManager.getInstance().init(channel);
            registerPushHandlers();

            // Set only after every step; if an earlier step throws, the flag stays false.
            initialized = true;
        }
    }

    @Override
    public void onTerminate() {
        super.onTerminate();

        unregisterPushHandlers();
        PushManager.getInstance().clearMessageHandler();
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().destroy();
        WifiHelper.clear();
        // With appContext cleared, getAppContext and getLeakWatcher return null, getAppPackageName
        // returns "" and jobs passed to addJob or detachListener are dropped.
        downloader = null;
        appContext = null;
    }

    private void configureAnalytics() {
        // Installs the default EventBus so subscriber exceptions are neither logged nor rethrown,
        // and events with no subscriber are neither logged nor re-posted.
        de.greenrobot.event.EventBus.builder().logSubscriberExceptions(false).throwSubscriberException(false).logNoSubscriberMessages(false).sendNoSubscriberEvent(false).installDefaultEventBus();
    }

    private void initImageCache() {
        // The memory cache keeps a single size per image, and three threads load images.
        com.nostra13.universalimageloader.core.ImageLoaderConfiguration config = new com.nostra13.universalimageloader.core.ImageLoaderConfiguration.Builder(appContext)
                .denyCacheImageMultipleSizesInMemory()
                .threadPoolSize(3)
                .build();

        com.nostra13.universalimageloader.core.ImageLoader.getInstance().init(config);
    }

    private void initDownloader() {
        com.path.android.jobqueue.config.Configuration config = new com.path.android.jobqueue.config.Configuration.Builder(this)
                .customLogger(new JobsLogger(this))
                .consumerKeepAlive(600)
                .build();

        // Created only in the main process, so getDownloader returns null in any other process.
        downloader = new com.path.android.jobqueue.JobManager(this, config);
    }

    private void registerPushHandlers() {
        PushManager manager = PushManager.getInstance();
        // One instance serves both key-exchange message types.
        KeyExchangeHandler exchangeHandler = new KeyExchangeHandler();
        manager.registerHandler("ASK_KEY", exchangeHandler);
        manager.registerHandler("GET_KEY", exchangeHandler);
        manager.registerHandler("USER_MESSAGE", new UserMessageHandler());
        manager.registerHandler("BG_TASK", new BackgroundTaskHandler());
    }

    private void unregisterPushHandlers() {
        // Uses the same four type names as registerPushHandlers; a type added there must also be
        // removed here.
        PushManager manager = PushManager.getInstance();
        manager.unregisterHandler("ASK_KEY");
        manager.unregisterHandler("GET_KEY");
        manager.unregisterHandler("USER_MESSAGE");
        manager.unregisterHandler("BG_TASK");
    }

    private String currentProcessName() {
        // Scans the running processes for this pid and returns null when none matches.
        int pid = android.os.Process.myPid();
        String processName = null;
        ActivityManager man = (ActivityManager) appContext.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo process : man.getRunningAppProcesses()) {
            if (process.pid == pid) {
                processName = process.processName;
                break;
            }
        }

        return processName;
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static String getAppPackageName() {
        return appContext != null ? appContext.getPackageName() : "";
    }

    private static com.path.android.jobqueue.JobManager getDownloader() {
        // The cast relies on appContext being this Application object, which is what
        // getApplicationContext returns.
        return appContext != null ? ((CoolWifi) appContext).downloader : null;
    }

    /**
     * Enqueues through addJobInBackground, so the caller does not wait for the job to be added;
     * the job is dropped when there is no job manager.
     */
    public static void detachListener(com.path.android.jobqueue.Job listener) {
        com.path.android.jobqueue.JobManager downloader = getDownloader();
        if (downloader != null) {
            downloader.addJobInBackground(listener);
        }
    }

    /**
     * Enqueues on the calling thread; like detachListener, it does nothing when there is no job
     * manager.
     */
    public static void addJob(com.path.android.jobqueue.Job listener) {
        com.path.android.jobqueue.JobManager downloader = getDownloader();
        if (downloader != null) {
            downloader.addJob(listener);
        }
    }

    public static com.squareup.a.b_2 getLeakWatcher() {
        return appContext != null ? ((CoolWifi) appContext).leakWatcher : null;
    }

    /**
     * Reads the channel id from the name of a META-INF/zchannel_ entry in the installed APK.
     */
    private static String readChannelId() {
        // Stays "" when there is no context, when no entry matches, or when the APK cannot be
        // opened.
        String result = "";
        if (CoolWifi.appContext != null) {
            String sourceDir = CoolWifi.appContext.getApplicationInfo().sourceDir;
            ZipFile zipFile = null;
            try {
                zipFile = new ZipFile(sourceDir);
                Enumeration<? extends ZipEntry> entries = zipFile.entries();
                while (entries.hasMoreElements()) {
                    ZipEntry entry = entries.nextElement();
                    String entryName = entry.getName();
                    // The first matching entry in zip order wins; for example,
                    // "META-INF/zchannel_store1" gives "store1".
                    if (entryName.startsWith("META-INF/zchannel_")) {
                        result = entryName.substring("META-INF/zchannel_".length());
                        break;
                    }

                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Runs on every path, including when the constructor failed and zipFile is still
                // null.
                KeyboardUtils.closeQuietly(zipFile);
            }
        }

        return result;
    }

    /**
     * Reads KEY=VALUE lines from a file on external storage that override the API host and server certificate.
     */
    static class QaConfigLoader implements Runnable {
        /**
         * Tied to DEBUG, so when DEBUG is false configFile stays null and loading is skipped.
         */
        private static final boolean enabled = CoolWifi.DEBUG;
        private static final String CONFIG_FILE_NAME = "coolwifi.cfg";
        private static final String HOST_KEY = "COOLWIFI_HOST";
        private static final String CERT_KEY = "SERVER_CERT";

        private File configFile;

        public QaConfigLoader() {
            if (enabled) {
                configFile = new File(Environment.getExternalStorageDirectory(), CONFIG_FILE_NAME);
            }
        }

        /**
         * Alternative entry point that loads on its own thread; onCreate calls run directly
         * instead.
         */
        public void startIfPresent() {
            if (configFile != null && configFile.exists()) {
                KeyboardUtils.newThread(this, "QAConfigThread").start();
            }
        }

        @Override
        public void run() {
            loadConfig();
        }

        private void loadConfig() {
            try {
                if (configFile != null && configFile.exists()) {
                    byte[] buffer = null;
                    FileInputStream inputStream = null;
                    try {
                        inputStream = new FileInputStream(configFile);
                        // Reads the whole file with one read sized by available(); an empty file
                        // leaves buffer null, and loading returns with no change.
                        if (inputStream.available() > 0) {
                            buffer = new byte[inputStream.available()];
                            inputStream.read(buffer);
                        }
                    } finally {
                        KeyboardUtils.closeQuietly(inputStream);
                    }

                    if (buffer == null) {
                        return;
                    }

                    // Decodes with the default charset and splits on CRLF or LF; split drops
                    // trailing empty lines.
                    String config = new String(buffer);
                    String[] lines = config.split("\r\n|\n");
                    applyLines(lines);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        private void applyLines(String[] lines) {
            for (String line : lines) {
                // The key is the text before the first '=' and the value is everything after it,
                // so "SERVER_CERT=a=b" gives "a=b". A line with no '=' throws here; loadConfig's
                // catch prints the error, and the remaining lines are not applied.
                String key = line.substring(0, line.indexOf("="));
                String value = line.substring(line.indexOf("=") + 1);
                if (key.equals(HOST_KEY)) {
                    // For example, "COOLWIFI_HOST=qa.host" sets apiHost to "qa.host/"; unknown
                    // keys are ignored.
                    CoolWifi.apiHost = value + "/";
                } else if (key.equals(CERT_KEY)) {
                    CoolWifi.serverCert = value;
                }
            }
        }
    }
}
