package com.pelvevik.coolwifi.download.ext;

/**
 * Hears of every change of one DownloadManager entry.
 */
public interface DownloadListener2 {
    void onTaskChanged(DownloadInfo data);
}
