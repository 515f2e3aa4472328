/*
 * Base for the sync HTTP tasks. It keeps the listener list that subclasses read when they build
 * requests and parse replies, and it fans out completion from notifyListeners to the subclass's
 * notifyListener. It also stores per-key timestamps in Prefs. Listeners must be added before the
 * task runs, because both the request step and the reply step read the list.
 */
package com.pelvevik.coolwifi.sync;

import com.pelvevik.coolwifi.net.BaseHttpTask;
import com.pelvevik.coolwifi.sync.SyncManager.SyncListener;
import com.pelvevik.coolwifi.util.Prefs;

import java.util.ArrayList;
import java.util.List;

abstract class SyncTask<T> extends BaseHttpTask<T> {
    protected List<SyncManager.SyncListener> listeners = new ArrayList<SyncManager.SyncListener>();

    protected SyncTask(String action) {
        super(action);
    }

    protected SyncTask(String action, String data) {
        super(action, data);
    }

    void addListener(SyncListener listener) {
        listeners.add(listener);
    }

    // 通知所有监听者本次同步已完成
    protected final void notifyListeners() {
        // Null entries are skipped, because addListener accepts null.
        for (SyncListener l : listeners) {
            if (l != null) {
                notifyListener(l);
            }
        }
    }

    protected abstract void notifyListener(SyncListener listener);

    protected static long readLong(String key) {
        // A missing key reads as 0.
        return Prefs.getLong(key, 0L);
    }

    protected static void writeLong(String key, long timestamp) {
        Prefs.putLong(key, timestamp);
    }
}
