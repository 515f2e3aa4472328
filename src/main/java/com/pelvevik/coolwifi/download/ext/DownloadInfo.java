/*
 * Mutable record of one download. The id and its content URI are fixed at construction, while
 * status, byte counts, title and description are filled in through setters. The download service
 * and its receivers use the description as the package-name key.
 */
package com.pelvevik.coolwifi.download.ext;

import android.net.Uri;

public class DownloadInfo {

    private final long downloadId;
    private final Uri uri;
    /**
     * Starts at 0 and is compared against DownloadManager.STATUS_* values by the receivers and the
     * service.
     */
    private int status = 0;
    private long currentBytes;
    private long totalBytes;
    private String title;
    private String description;

    public DownloadInfo(long downloadId) {
        this.downloadId = downloadId;
        // The URI is derived once from the id through DownloadHelper.buildUri and never changes
        // afterwards.
        uri = DownloadHelper.buildUri(downloadId);
    }

    public Uri getUri() {
        return uri;
    }

    public long getDownloadId() {
        return downloadId;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    public void setCurrentBytes(long current) {
        currentBytes = current;
    }

    public long getCurrentBytes() {
        return currentBytes;
    }

    public void setTotalBytes(long total) {
        totalBytes = total;
    }

    public long getTotalBytes() {
        return totalBytes;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Debug text, in which the title is printed as name and the description as desc.
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("DownloadData:[");
        builder.append("uri=").append(uri);
        builder.append(", name=").append(title);
        builder.append(", desc=").append(description);
        builder.append(", currentBytes=").append(currentBytes);
        builder.append(", totalBytes=").append(totalBytes);
        builder.append(", status=").append(status);
        builder.append("]");
        return builder.toString();
    }
}
