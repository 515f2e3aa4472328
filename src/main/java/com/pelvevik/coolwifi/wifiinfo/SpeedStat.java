/*
 * Holds one access point's speed sample. The identity fields are fixed when the record is made,
 * either from an AccessPoint or by copying another SpeedStat. Speed, mode, limit, enabled and
 * location are filled in through setters. getKey names the record for grouping, and toJson turns
 * it into the upload object.
 */
package com.pelvevik.coolwifi.wifiinfo;

import com.pelvevik.coolwifi.location.LocationInfo;
import com.pelvevik.coolwifi.wifi.AccessPoint;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Speed record of one connection, made by TrafficMonitor and uploaded in batches by
 * SpeedStatCollector (action "speedupload"). Speed is the peak in bytes per second.
 */
public class SpeedStat {
    private final String ssid;
    private final String bssid;
    private final int security;
    private long speed;
    private int mode;
    private int limit;
    private boolean enabled;
    private LocationInfo location;

    public SpeedStat(AccessPoint ap) {
        ssid = ap.getSsid();
        bssid = ap.getBssid();
        security = ap.security;
    }

    /**
     * Copies every field. The LocationInfo reference is shared rather than duplicated, so both
     * records point at the same object.
     */
    public SpeedStat(SpeedStat other) {
        ssid = other.ssid;
        bssid = other.bssid;
        security = other.security;
        speed = other.speed;
        mode = other.mode;
        limit = other.limit;
        enabled = other.enabled;
        location = other.location;
    }

    /**
     * Null without an SSID, so the collector skips it.
     */
    public String getKey() {
        if (ssid == null) {
            return null;
        }
        // Joins SSID, security and BSSID with underscores; for example "Cafe", 2 and a null BSSID
        // give "Cafe_2_null".
        return ssid + "_" + security + "_" + bssid;
    }

    public long getSpeed() {
        return speed;
    }

    public void setSpeed(long speed) {
        this.speed = speed;
    }

    /**
     * Writes the same field as setSpeed, so whichever of the two runs last sets the value that
     * toJson sends.
     */
    public void setPeakSpeed(long peakSpeed) {
        this.speed = peakSpeed;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setLocation(LocationInfo location) {
        this.location = location;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("ssid", ssid);
            json.put("mac", bssid);
            json.put("security", security);
            json.put("speed", speed);
            json.put("mode", mode);
            json.put("limit", limit);
            // enabled goes out as 1 or 0. Latitude and longitude are added only when a location is
            // set. If a put throws, the keys put before it stay and the rest are left out.
            json.put("enabled", enabled ? 1 : 0);
            if (location != null) {
                json.put("latitude", location.latitude);
                json.put("longitude", location.longitude);
            }
        } catch (JSONException ignored) {
        }
        return json;
    }
}
