package com.pelvevik.coolwifi.download.ext;

import com.pelvevik.coolwifi.util.FileUtils;

import java.util.ArrayList;

/**
 * Writes a copy of the monitored records to the service's file.
 */
class SaveRecordsTask implements Runnable {
    final MonitorService service;

    SaveRecordsTask(MonitorService service) {
        this.service = service;
    }

    @Override
    public void run() {
        FileUtils.writeJsonList(new ArrayList<MonitorService.RunningInfo>(service.runningApps.values()),
                service.getRunningInfoFile());
    }
}
