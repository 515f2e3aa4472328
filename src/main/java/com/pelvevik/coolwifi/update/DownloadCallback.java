/*
 * Relays the update library's download callbacks (start, progress, finish) to
 * DownloadEventService, which turns them into bus events.
 */
package com.pelvevik.coolwifi.update;

import com.pelvevik.coolwifi.CoolWifi;

class DownloadCallback implements com.umeng.update.b_2 {
    final DownloadEventService service;

    DownloadCallback(DownloadEventService service) {
        this.service = service;
    }

    @Override
    public void a() {
        service.postStartEvent();
    }

    @Override
    public void a(int progress) {
        service.postProgress(progress);
    }

    @Override
    public void a(int errorCode, String filePath) {
        service.postFinish(errorCode, filePath);
        // Runs after postFinish so the finished event is posted before the service's onDestroy
        // passes null to c_2.a.
        DownloadEventService.stop(CoolWifi.getAppContext());
    }
}
