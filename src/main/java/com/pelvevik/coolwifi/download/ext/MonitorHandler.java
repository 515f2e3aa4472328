package com.pelvevik.coolwifi.download.ext;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * MSG_REFRESH: samples while there is an app to watch and the screen is on, else stops.
 */
class MonitorHandler extends Handler {
    final MonitorService service;

    MonitorHandler(MonitorService service) {
        super(Looper.getMainLooper());
        this.service = service;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == MonitorService.MSG_REFRESH) {
            if (!service.stopped && !service.runningApps.isEmpty()) {
                service.startTimer();
            } else {
                service.stopTimer();
            }
        }
    }
}
