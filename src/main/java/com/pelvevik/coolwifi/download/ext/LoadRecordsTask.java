/*
 * Restores the saved monitor records into the service's running-app map and then asks the
 * service's handler to refresh its timer.
 */
package com.pelvevik.coolwifi.download.ext;

import java.util.List;

/**
 * Restores the saved records, keeping any app added meanwhile, then asks for a refresh.
 */
class LoadRecordsTask implements Runnable {
    final MonitorService service;

    LoadRecordsTask(MonitorService service) {
        this.service = service;
    }

    @Override
    public void run() {
        List<MonitorService.RunningInfo> records = service.loadRunningInfo();
        if (records != null) {
            for (MonitorService.RunningInfo record : records) {
                // Records already in the map win, so an app added before the load finished keeps
                // its newer counts; null records and records without a package name are skipped.
                if (record != null && record.packageName != null
                        && !service.runningApps.containsKey(record.packageName)) {
                    service.runningApps.put(record.packageName, record);
                }
            }
        }
        // Sent even when nothing was loaded, so the handler still starts or stops the timer for
        // the current map.
        service.handler.sendEmptyMessage(MonitorService.MSG_REFRESH);
    }
}
