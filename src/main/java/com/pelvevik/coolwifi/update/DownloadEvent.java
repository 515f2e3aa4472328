/*
 * Mutable record of a download's state, percent progress and outcome; DownloadEventService reuses
 * one instance for every post.
 */
package com.pelvevik.coolwifi.update;

class DownloadEvent {
    static final int STATE_START = 0;
    static final int STATE_PROGRESS = 1;
    static final int STATE_FINISHED = 2;

    int state;
    int progress;
    int errorCode;
    String filePath;
    boolean installable;
}
