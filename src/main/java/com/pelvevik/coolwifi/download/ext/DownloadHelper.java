/*
 * Wraps the system DownloadManager as a lazy singleton built on the app context. startDownload
 * queues an APK request saved to the app's external Downloads folder. The query methods turn
 * cursor rows into DownloadInfo lists filtered by status or id. addListener keeps one
 * ContentObserver per download id on that download's URI. Each change re-queries the row on the
 * main thread and hands it to every listener of that id. Runtime errors from the manager are
 * caught and give -1, null or an empty list.
 */
package com.pelvevik.coolwifi.download.ext;

import android.app.DownloadManager;
import android.content.ContentUris;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.pelvevik.coolwifi.CoolWifi;
import com.pelvevik.coolwifi.util.KeyboardUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The system DownloadManager for credit-wall APKs: starts, queries and removes downloads, and
 * tells listeners when an entry changes. The package name travels as the description.
 */
public class DownloadHelper {

    /**
     * buildUri appends the id, so id 42 gives .../my_downloads/42, the URI each TaskObserver
     * watches.
     */
    private static final Uri CONTENT_URI = Uri.parse("content://downloads/my_downloads");

    private static DownloadHelper instance;

    private final Context context;
    private final DownloadManager manager;
    /**
     * Observer callbacks, and so listener calls, run on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Keyed by download id, so repeated addListener calls share one observer and one registration.
     */
    private final Map<Long, TaskObserver> observers = new HashMap<Long, TaskObserver>();

    private DownloadHelper(Context context) {
        this.context = context;
        manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
    }

    public static synchronized DownloadHelper getInstance() {
        if (instance == null) {
            instance = new DownloadHelper(CoolWifi.getAppContext());
        }
        return instance;
    }

    public static Uri buildUri(long downloadId) {
        return ContentUris.withAppendedId(CONTENT_URI, downloadId);
    }

    /**
     * Returns the new download id, or -1 when the request could not be queued.
     */
    public long startDownload(String title, String description, String url, String fileName) {
        // No DownloadManager on the device, or no URL, gives -1 without trying.
        if (manager == null || TextUtils.isEmpty(url)) {
            return -1;
        }
        try {
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
            request.setTitle(title);
            request.setDescription(description);
            request.setMimeType("application/vnd.android.package-archive");
            // The file goes under the app's external files dir, in its Downloads subfolder, with
            // the given name.
            request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, fileName);
            return manager.enqueue(request);
        } catch (RuntimeException e) {
            return -1;
        }
    }

    public List<DownloadInfo> getActiveTasks() {
        // Status filters are bit flags, so OR-ing them matches any of pending, running or paused.
        return query(new DownloadManager.Query().setFilterByStatus(DownloadManager.STATUS_PENDING
                | DownloadManager.STATUS_RUNNING | DownloadManager.STATUS_PAUSED));
    }

    public List<DownloadInfo> getFinishedTasks() {
        return query(new DownloadManager.Query().setFilterByStatus(DownloadManager.STATUS_SUCCESSFUL
                | DownloadManager.STATUS_FAILED));
    }

    /**
     * Null when there is no such download.
     */
    public DownloadInfo getDownloadTask(long downloadId) {
        // An id filter matches at most one row, so the first row is the download.
        List<DownloadInfo> tasks = query(new DownloadManager.Query().setFilterById(downloadId));
        return tasks.isEmpty() ? null : tasks.get(0);
    }

    /**
     * The local file of a finished download, or null.
     */
    public Uri getDownloadedUri(long downloadId) {
        Uri uri = null;
        Cursor cursor = null;
        try {
            cursor = manager.query(new DownloadManager.Query().setFilterById(downloadId));
            if (cursor != null && cursor.moveToFirst()) {
                String local = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                // A row whose local URI is still empty, as before any data is written, gives null.
                if (!TextUtils.isEmpty(local)) {
                    uri = Uri.parse(local);
                }
            }
        } catch (RuntimeException ignored) {
        } finally {
            // Runs on every path, including a failed query, where cursor may still be null.
            KeyboardUtils.closeCursor(cursor);
        }
        return uri;
    }

    public void removeDownloads(long... downloadIds) {
        // A null or empty id list is ignored rather than passed to the manager.
        if (manager != null && downloadIds != null && downloadIds.length > 0) {
            try {
                manager.remove(downloadIds);
            } catch (RuntimeException ignored) {
            }
        }
    }

    public synchronized void addListener(long downloadId, DownloadListener2 listener) {
        TaskObserver observer = observers.get(downloadId);
        if (observer == null) {
            observer = new TaskObserver(downloadId);
            observers.put(downloadId, observer);
            // notifyForDescendants is false, so only changes to this one download's URI call the
            // observer.
            context.getContentResolver().registerContentObserver(buildUri(downloadId), false, observer);
        }
        // Adding the same listener twice keeps a single entry, so it is called once per change.
        if (!observer.listeners.contains(listener)) {
            observer.listeners.add(listener);
        }
    }

    public synchronized void removeAllListeners(long downloadId) {
        TaskObserver observer = observers.remove(downloadId);
        if (observer != null) {
            observer.listeners.clear();
            // Unregisters so the resolver no longer calls an observer that has left the map.
            context.getContentResolver().unregisterContentObserver(observer);
        }
    }

    private List<DownloadInfo> query(DownloadManager.Query query) {
        List<DownloadInfo> tasks = new ArrayList<DownloadInfo>();
        if (manager == null) {
            return tasks;
        }
        Cursor cursor = null;
        try {
            cursor = manager.query(query);
            // A null cursor ends the loop at once and gives an empty list.
            while (cursor != null && cursor.moveToNext()) {
                DownloadInfo info = new DownloadInfo(
                        cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_ID)));
                info.setTitle(cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_TITLE)));
                info.setDescription(cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_DESCRIPTION)));
                info.setStatus(cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)));
                info.setCurrentBytes(cursor.getLong(
                        cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR)));
                info.setTotalBytes(cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES)));
                tasks.add(info);
            }
        } catch (RuntimeException ignored) {
        } finally {
            KeyboardUtils.closeCursor(cursor);
        }
        return tasks;
    }

    private final class TaskObserver extends ContentObserver {
        final long downloadId;
        final List<DownloadListener2> listeners = new ArrayList<DownloadListener2>();

        TaskObserver(long downloadId) {
            super(handler);
            this.downloadId = downloadId;
        }

        @Override
        public void onChange(boolean selfChange) {
            // Re-reads the row on each change; a download that has been removed gives null and no
            // listener is called.
            DownloadInfo info = getDownloadTask(downloadId);
            if (info == null) {
                return;
            }
            // Iterates a copy, so a listener that adds to this list during its callback does not
            // disturb the loop.
            for (DownloadListener2 listener : new ArrayList<DownloadListener2>(listeners)) {
                listener.onTaskChanged(info);
            }
        }
    }
}
