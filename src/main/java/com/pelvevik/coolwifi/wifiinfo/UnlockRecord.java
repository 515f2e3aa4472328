/*
 * Access point identity extended with a location, a failure reason code and a key, which toJson
 * turns into a failed-unlock report. Equality and hashing go by uid when it is non-empty and
 * otherwise fall back to the parent class.
 */
package com.pelvevik.coolwifi.wifiinfo;

import android.text.TextUtils;

import com.pelvevik.coolwifi.location.LocationInfo;
import com.pelvevik.coolwifi.wifi.AccessPoint;
import com.pelvevik.coolwifi.wifi.AccessPointIdentity;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class UnlockRecord extends AccessPointIdentity implements Serializable {
    private static final String TAG = "AccessPointUnlockFailed";

    public static final int REASON_NONE = 0;

    public LocationInfo location;
    public int failReason = REASON_NONE;
    public String wifiKey;

    public UnlockRecord(@android.support.annotation.NonNull AccessPoint ap) {
        super(ap);
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof UnlockRecord) {
            UnlockRecord other = (UnlockRecord) o;
            // Two records whose uids are both non-empty are equal exactly when the uids match. If
            // either uid is empty, the parent's equals decides.
            if (!TextUtils.isEmpty(uid) && !TextUtils.isEmpty(other.uid)) {
                return uid.equals(other.uid);
            }
        }
        return super.equals(o);
    }

    @Override
    public int hashCode() {
        // Follows the same rule: the uid's hash when uid is non-empty, otherwise the parent's.
        return !TextUtils.isEmpty(uid) ? uid.hashCode() : super.hashCode();
    }

    public JSONObject toJson() {
        JSONObject object = new JSONObject();
        try {
            object.put("mac", bssid);
            object.put("ssid", ssid);
            object.put("security", security);
            // Coordinates are sent only when a location is attached.
            if (location != null) {
                object.put("latitude", location.latitude);
                object.put("longitude", location.longitude);
            }
            // The reason is sent as a string, so 0 becomes "0".
            object.put("reason", String.valueOf(failReason));
            // key is left out when wifiKey is null or empty.
            if (!TextUtils.isEmpty(wifiKey)) {
                object.put("key", wifiKey);
            }
        } catch (JSONException ignored) {
        }
        return object;
    }
}
