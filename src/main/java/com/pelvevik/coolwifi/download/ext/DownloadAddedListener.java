/*
 * Listener that DownloadExtService attaches to each download it tracks. Every reported change with
 * a non-empty description stores the DownloadInfo in the service's pending map under that
 * description, then posts an EVENT_ADDED DownloadEvent on the default EventBus.
 */
package com.pelvevik.coolwifi.download.ext;

import android.text.TextUtils;

class DownloadAddedListener implements DownloadListener2 {

    final DownloadExtService service;

    DownloadAddedListener(DownloadExtService service) {
        this.service = service;
    }

    @Override
    public void onTaskChanged(DownloadInfo data) {
        if (data != null) {
            String description = data.getDescription();
            if (!TextUtils.isEmpty(description)) {
                // put replaces any earlier entry for the same description, so repeated changes
                // keep a single entry holding the latest info.
                service.pendingDownloads.put(description, data);
                // 发送通知通知列表更新
                de.greenrobot.event.EventBus.getDefault().post(
                        new DownloadEvent(
                                DownloadExtService.EVENT_ADDED, data));
            }
        }
    }
}
