/*
 * Bound, sticky service that tracks app APK downloads keyed by package name and takes each one
 * through download, install and cleanup. On creation it rebuilds its pending and finished maps
 * from DownloadHelper and registers two receivers. DownloadReceiver moves completed downloads from
 * pending to finished and launches the installer; PackageReceiver clears both maps once the
 * package is installed. Callers use startDownload as a toggle whose effect depends on which map
 * already holds the package. The maps are shared with the receivers and DownloadAddedListener
 * through package-private fields.
 */
package com.pelvevik.coolwifi.download.ext;

import android.app.DownloadManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.text.TextUtils;

import com.pelvevik.coolwifi.R;
import com.pelvevik.coolwifi.creditwall.CreditWallItem;
import com.pelvevik.coolwifi.util.FileUtils;
import com.pelvevik.coolwifi.util.IdentityManager;
import com.pelvevik.coolwifi.util.ResourceUtils;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DownloadExtService extends Service {

    private static final boolean DEBUG = false;
    private static final String TAG = "DownloadExtService";

    public static final int EVENT_COMPLETE = 0;
    public static final int EVENT_ADDED = 1;
    public static final int EVENT_CANCELLED = 2;
    public static final int EVENT_STATUS_CHANGED = 3;
    public static final int EVENT_DELETED = 4;

    /**
     * Downloads still in progress, keyed by description; DownloadReceiver, PackageReceiver and
     * DownloadAddedListener all change this map directly.
     */
    Map<String, DownloadInfo> pendingDownloads = new HashMap<String, DownloadInfo>();
    /**
     * Completed, non-failed downloads, keyed the same way; an entry here makes startDownload try
     * to install instead of downloading again.
     */
    Map<String, DownloadInfo> finishedDownloads = new HashMap<String, DownloadInfo>();

    /**
     * This one listener instance is attached to every tracked download id, so all progress changes
     * funnel into pendingDownloads.
     */
    private DownloadListener2 downloadListener = new DownloadAddedListener(this);
    private BroadcastReceiver downloadReceiver = new DownloadReceiver(this);
    private BroadcastReceiver packageReceiver = new PackageReceiver(this);

    private IBinder binder = new LocalBinder();

    @Override
    public void onCreate() {
        super.onCreate();
        loadDownloads();
        IntentFilter downloadFilter = new IntentFilter();
        downloadFilter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        downloadFilter.addAction(DownloadManager.ACTION_NOTIFICATION_CLICKED);
        registerReceiver(downloadReceiver, downloadFilter);

        IntentFilter packageFilter = new IntentFilter();
        packageFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        packageFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        packageFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        // Package broadcasts carry a package: URI, so this filter must declare that data scheme to
        // match them.
        packageFilter.addDataScheme("package");
        registerReceiver(packageReceiver, packageFilter);
    }

    /**
     * Active tasks get the shared listener attached again, because onDestroy removes every
     * listener. Finished tasks skip STATUS_FAILED, so a failed download is started again rather
     * than installed. Tasks with an empty description cannot be keyed and are left out.
     */
    private void loadDownloads() {
        DownloadHelper helper = DownloadHelper.getInstance();
        List<DownloadInfo> tasks;
        tasks = helper.getActiveTasks();
        if (tasks != null && !tasks.isEmpty()) {
            for (DownloadInfo info : tasks) {
                String description = info.getDescription();
                if (!TextUtils.isEmpty(description)) {
                    pendingDownloads.put(description, info);
                    helper.addListener(info.getDownloadId(), downloadListener);
                }
            }
        }

        tasks = helper.getFinishedTasks();
        if (tasks != null && !tasks.isEmpty()) {
            for (DownloadInfo info : tasks) {
                if (info.getStatus() != DownloadManager.STATUS_FAILED) {
                    String description = info.getDescription();
                    if (!TextUtils.isEmpty(description)) {
                        finishedDownloads.put(description, info);
                    }
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // unregisterReceiver throws if a receiver isn't registered; any such error is ignored so
        // the listener and map cleanup below still runs.
        try {
            unregisterReceiver(downloadReceiver);
            unregisterReceiver(packageReceiver);
        } catch (Throwable ignored) {
        }
        DownloadHelper helper = DownloadHelper.getInstance();
        for (DownloadInfo info : pendingDownloads.values()) {
            helper.removeAllListeners(info.getDownloadId());
        }
        pendingDownloads.clear();
        finishedDownloads.clear();
    }

    /**
     * START_STICKY asks the system to recreate the service after it is killed, and onCreate then
     * reloads state from DownloadHelper.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public boolean isPending(String pkgName) {
        return pendingDownloads.containsKey(pkgName);
    }

    public boolean isFinished(String pkgName) {
        return finishedDownloads.containsKey(pkgName);
    }

    /**
     * Both getters return the live maps, so callers see, and can alter, the service's own state.
     */
    public Map<String, DownloadInfo> getPendingDownloads() {
        return pendingDownloads;
    }

    public Map<String, DownloadInfo> getFinishedDownloads() {
        return finishedDownloads;
    }

    /**
     * Returns 1 when a new download started, 2 when an install was launched, and 0 in every other
     * case. Calling it for a package that is already pending cancels that download instead.
     */
    public int startDownload(CreditWallItem item) {
        int result = 0;
        if (item != null) {
            String pkgName = item.pkgName;
            DownloadHelper helper = DownloadHelper.getInstance();
            // On cancel, listeners are detached before the download is removed, so
            // DownloadAddedListener no longer puts the entry back; EVENT_CANCELLED is posted after
            // the cleanup.
            if (pendingDownloads.containsKey(pkgName)) {
                DownloadInfo info = pendingDownloads.remove(pkgName);
                long downloadId = info.getDownloadId();
                helper.removeAllListeners(downloadId);
                helper.removeDownloads(downloadId);
                ResourceUtils.showToast(this, R.string.download_cancelled);
                de.greenrobot.event.EventBus.getDefault().post(new DownloadEvent(EVENT_CANCELLED, info));
            } else if (finishedDownloads.containsKey(pkgName)) {
                DownloadInfo info = finishedDownloads.get(pkgName);
                long downloadId = info.getDownloadId();
                // An id of -1 cannot be looked up, so the stale entry is just dropped and 0 is
                // returned.
                if (downloadId != -1) {
                    Uri uri = helper.getDownloadedUri(downloadId);
                    // If the file cannot be opened, both the entry and the DownloadManager record
                    // are discarded, so the next call starts a fresh download.
                    if (installApk(uri)) {
                        result = 2;
                    } else {
                        finishedDownloads.remove(pkgName);
                        helper.removeDownloads(downloadId);
                        ResourceUtils.showToast(this, R.string.download_file_not_found);
                    }
                } else {
                    finishedDownloads.remove(pkgName);
                }
            } else {
                // The item's URL passes through IdentityManager first; buildApkFileName names the
                // file pkgName_versionCode.apk, e.g. com.example.app_12.apk for version 12.
                String url = IdentityManager.getInstance().getUrl(item.downloadUrl);
                long downloadId = helper.startDownload(item.name, pkgName, url, buildApkFileName(item));
                // A -1 id means DownloadHelper did not start the download; otherwise the listener
                // is attached so its progress lands in pendingDownloads.
                if (downloadId != -1) {
                    helper.addListener(downloadId, downloadListener);
                    result = 1;
                } else {
                    ResourceUtils.showToast(this, R.string.download_failed);
                }
            }
        }
        return result;
    }

    /**
     * Package-private so DownloadReceiver can call it. Opens the file as a package archive only
     * when it exists and is readable at the URI's path. Returns false for a null URI or a missing
     * file, and otherwise returns FileUtils.openFile's result.
     */
    boolean installApk(Uri uri) {
        boolean result = false;
        if (uri != null) {
            File file = new File(uri.getPath());
            if (file.exists() && file.canRead()) {
                result = FileUtils.openFile(this, uri, "application/vnd.android.package-archive");
            }
        }
        return result;
    }

    private static String buildApkFileName(CreditWallItem item) {
        return item.pkgName + "_" + item.versionCode + ".apk";
    }

    public class LocalBinder extends Binder {
        public DownloadExtService getService() {
            return DownloadExtService.this;
        }
    }

}
