package com.pelvevik.coolwifi.download.ext;

/**
 * Posted on the event bus when a tracked download changes. type is one of the
 * DownloadExtService EVENT_ codes.
 */
public class DownloadEvent {
    public final int type;
    public final DownloadInfo info;

    public DownloadEvent(int type, DownloadInfo info) {
        this.type = type;
        this.info = info;
    }
}
