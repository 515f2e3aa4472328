/*
 * Turns one saved JSON object back into a RunningInfo record.
 */
package com.pelvevik.coolwifi.download.ext;

import com.pelvevik.coolwifi.net.JsonParser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads one record written by RunningInfo.toJson; pkg_name is required.
 */
final class RecordParser implements JsonParser<MonitorService.RunningInfo> {

    @Override
    public MonitorService.RunningInfo parse(JSONObject object) throws JSONException {
        if (object == null) {
            return null;
        }
        MonitorService.RunningInfo info = new MonitorService.RunningInfo();
        // getString throws JSONException when pkg_name is missing, so such a record fails instead
        // of loading without a key.
        info.packageName = object.getString("pkg_name");
        // A missing counter reads as 0.
        info.startTimes = object.optLong("start_times");
        info.runningTotalTimes = object.optLong("running_total_times");
        info.runningLastTime = object.optLong("running_last_time");
        // A missing activate_time reads as -1 rather than 0.
        info.activateTime = object.optLong("activate_time", -1L);
        return info;
    }
}
