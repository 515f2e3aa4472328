/*
 * Handles DownloadManager broadcasts on behalf of DownloadExtService. A completion broadcast is
 * matched to a pending download through its description. A failure drops the download, while a
 * success moves it to the finished map and launches the installer. An EVENT_COMPLETE DownloadEvent
 * is posted for every matched download, whatever its status. A click on the download notification
 * opens the system downloads screen.
 */
package com.pelvevik.coolwifi.download.ext;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.pelvevik.coolwifi.R;
import com.pelvevik.coolwifi.util.KeyboardUtils;
import com.pelvevik.coolwifi.util.ResourceUtils;

class DownloadReceiver extends BroadcastReceiver {

    final DownloadExtService service;

    DownloadReceiver(DownloadExtService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
            // A missing id extra reads as 0; if getDownloadTask returns null for the id, handling
            // ends.
            long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
            DownloadHelper helper = DownloadHelper.getInstance();
            DownloadInfo info = helper.getDownloadTask(downloadId);
            if (info != null) {
                String pkgName = info.getDescription();
                // Completions for packages that are not in pendingDownloads, such as downloads
                // already cancelled through startDownload, are ignored entirely.
                if (!TextUtils.isEmpty(pkgName)
                        && this.service.pendingDownloads.containsKey(pkgName)) {

                    // Failure cleans up fully, removing the entry, the listeners and the
                    // DownloadManager record, so a later startDownload begins afresh.
                    if (info.getStatus() == DownloadManager.STATUS_FAILED) {
                        // 下载失败了
                        ResourceUtils.showToast(context, R.string.download_failed);
                        this.service.pendingDownloads.remove(pkgName);
                        helper.removeAllListeners(downloadId);
                        helper.removeDownloads(downloadId);
                    } else if (info.getStatus() == DownloadManager.STATUS_SUCCESSFUL) {
                        // 下载完成了
                        this.service.pendingDownloads.remove(pkgName);
                        // The download moves to finished before installing, so if the installer is
                        // left unfinished, a later startDownload launches it again instead of
                        // downloading again.
                        this.service.finishedDownloads.put(pkgName, info);
                        helper.removeAllListeners(downloadId);
                        Uri uri = helper.getDownloadedUri(downloadId);
                        // If installApk cannot open the file, the move is undone, the record is
                        // removed and the file is reported as not found.
                        if (!this.service.installApk(uri)) {
                            this.service.finishedDownloads.remove(pkgName);
                            helper.removeDownloads(downloadId);
                            ResourceUtils.showToast(context, R.string.download_file_not_found);
                        }
                    }
                    // 发送通知通知列表更新
                    de.greenrobot.event.EventBus.getDefault().post(new DownloadEvent(DownloadExtService.EVENT_COMPLETE, info));
                }
            }
        } else if (DownloadManager.ACTION_NOTIFICATION_CLICKED.equals(action)) {
            Intent viewDownloads = new Intent(DownloadManager.ACTION_VIEW_DOWNLOADS);
            KeyboardUtils.startActivitySafely(context, viewDownloads);
        }
    }
}
