/*
 * Holds a mutable int status that starts at STATUS_NONE (-1); STATUS_OK (0) is the value the sync
 * tasks compare a response status against.
 */
package com.pelvevik.coolwifi.sync;

public class SyncStatus {
    public static final int STATUS_NONE = -1;
    public static final int STATUS_OK = 0;

    protected int status = STATUS_NONE;

    public int getSyncStatus() {
        return status;
    }

    public void setSyncStatus(int status) {
        this.status = status;
    }
}
