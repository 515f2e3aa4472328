package com.pelvevik.coolwifi.download.ext;

import java.util.Map;

/**
 * Lets screens read the foreground time MonitorService has counted, from the service's own map.
 */
public class UsageTimeCache {

    private static final UsageTimeCache INSTANCE = new UsageTimeCache();

    private Map<String, MonitorService.RunningInfo> records;

    public static UsageTimeCache getInstance() {
        return INSTANCE;
    }

    void setRecords(Map<String, MonitorService.RunningInfo> records) {
        this.records = records;
    }

    /**
     * Milliseconds counted for the package, or -1 when it is not monitored.
     */
    public long getRunningTime(String packageName) {
        Map<String, MonitorService.RunningInfo> map = records;
        MonitorService.RunningInfo info = (map == null || packageName == null) ? null : map.get(packageName);
        return info == null ? -1 : info.runningTotalTimes;
    }
}
