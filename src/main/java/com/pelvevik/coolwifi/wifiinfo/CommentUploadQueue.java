/*
 * Collects unlock records in a process-wide queue and uploads them as one JSON array. Records are
 * added or removed one at a time. flush sends all of them in a single UnlockFailedTask, clears the
 * sticky flag of each, and empties the queue.
 */
package com.pelvevik.coolwifi.wifiinfo;

import com.pelvevik.coolwifi.CoolWifi;
import com.pelvevik.coolwifi.task.UnlockFailedTask;

import java.util.ArrayList;

import org.json.JSONArray;

public class CommentUploadQueue {

    private ArrayList<UnlockRecord> pending;
    private static CommentUploadQueue instance;

    private CommentUploadQueue() {
        pending = new ArrayList<UnlockRecord>();
    }

    public static CommentUploadQueue getInstance() {
        if (instance == null) {
            instance = new CommentUploadQueue();
        }
        return instance;
    }

    /**
     * A record already present, as judged by UnlockRecord.equals, is not added again and the
     * method returns false.
     */
    public boolean addRecord(UnlockRecord record) {
        boolean added = false;
        if (!pending.contains(record)) {
            added = pending.add(record);
        }
        return added;
    }

    public boolean removeRecord(UnlockRecord record) {
        return pending.remove(record);
    }

    public void flush() {
        if (!pending.isEmpty()) {
            JSONArray array = new JSONArray();
            for (UnlockRecord r : pending) {
                array.put(r.toJson());
                WifiStickerManager.getInstance().setStickyFlag(r.uid, false);
            }
            CoolWifi.addJob(new UnlockFailedTask(array.toString()));
            pending.clear();
        }
    }

    public void release() {
        flush();
        // After release, the next getInstance builds a new queue; an old reference held elsewhere
        // now has a null list.
        pending = null;
        instance = null;
    }
}
