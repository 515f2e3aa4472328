/*
 * Static distance helpers for positions in degrees, plus the range threshold that decides whether
 * two positions share one ESS. The threshold starts at 200 and is refreshed from preset content
 * whenever getEssRange runs, which the manager's constructor and LocationCache.onApplied trigger;
 * isWithinRange reads the last loaded value without reloading.
 */
package com.pelvevik.coolwifi.location;

import android.text.TextUtils;

import com.pelvevik.coolwifi.preset.PresetDataTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 地理位置相关的工具类。
 */
public class LocationUtils {

    private LocationUtils() {
    }

    /**
     * 获取两个定位之间的距离。
     * 
     * @param a 定位1。
     * @param b 定位2。
     * @return 两个位置之间的距离。<code>a</code>或者<code>b</code>为空，返回<b>-1</b>。
     */
    public static double getDistance(LocationInfo a, LocationInfo b) {
        if (a == null || b == null) {
            return -1;
        }

        // -1 cannot be a real result, since calcDistance returns asin of a square root, which is
        // never negative.
        return calcDistance(a.latitude, a.longitude, b.latitude, b.longitude);
    }

    /**
     * 计算两个定位之间的距离。
     * 
     * @param lat1 地点1维度。
     * @param lng1 地点1经度。
     * @param lat2 地点2纬度。
     * @param lng2 地点2经度。
     * @return 两个位置之间的距离。
     */
    public static double calcDistance(double lat1, double lng1, double lat2,
            double lng2) {
        // Haversine formula on a sphere of radius 6378137 m, so the result is in meters. Example:
        // points 0.001 degree of latitude apart give about 111 m.
        final double a = toRadians(lat1);
        final double b = toRadians(lat2);
        final double x = (a - b) / 2;
        final double y = (toRadians(lng1) - toRadians(lng2)) / 2;
        final double s = 2 * Math.asin(Math.sqrt(Math.sin(x) * Math.sin(x)
                + Math.cos(a) * Math.cos(b) * Math.sin(y) * Math.sin(y)));
        return s * EARTH_RADIUS;
    }

    /**
     * 判断两个位置是否处于同一个ESS的范围内。
     * 
     * @param lat1 地点1维度。
     * @param lng1 地点1经度。
     * @param lat2 地点2纬度。
     * @param lng2 地点2经度。
     * @return 是否处于同一个ESS内。
     */
    public static boolean isWithinRange(double lat1, double lng1, double lat2,
            double lng2) {
        // Strict comparison: with the default range of 200, a distance of exactly 200 is out of
        // range.
        return calcDistance(lat1, lng1, lat2, lng2) < essRange;
    }

    private static double toRadians(double degree) {
        return Math.PI * degree / 180;
    }

    private static double toDegrees(double radians) {
        return 180 * radians / Math.PI;
    }

    private static final double EARTH_RADIUS = 6378137;

    private static final int DEFAULT_ESS_RANGE = 200;

    private static int essRange = DEFAULT_ESS_RANGE;

    public static int getEssRange() {
        final String content = PresetDataTask.getString(LocationCache.CONTENT_KEY, null);

        if (!TextUtils.isEmpty(content)) {
            JSONObject json = null;
            try {
                json = new JSONObject(content);
            } catch (JSONException e) {
                json = null;
            }

            if (json != null) {
                // A missing key, a non-numeric value, unparsable JSON or empty content all keep
                // the current range, which is not necessarily the default.
                essRange = json.optInt("ess_range", essRange);
            }
        }

        return essRange;
    }
}
