/*
 * Holds what the app knows about one shared access point: identity, password, tag, comment level,
 * user location, linked business item and account, plus the sync status inherited from SyncStatus.
 * A sticker can be built empty, from an AccessPoint, as a copy of another sticker, or from a
 * server JSON object via fromJson. Instances are Serializable, so serialVersionUID must stay the
 * same for stored copies to load.
 */
package com.pelvevik.coolwifi.wifiinfo;

import com.pelvevik.coolwifi.account.Account;
import com.pelvevik.coolwifi.sync.SyncStatus;
import com.pelvevik.coolwifi.wifi.AccessPoint;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Sticker extends SyncStatus implements Serializable {
    private static final long serialVersionUID = 6885371277428290913L;

    private int status2;
    private String apuid;
    private String bssid;
    private String ssid;
    private int security;
    private String password;
    /**
     * Null means no comment has been set; fromJson always sets a level, NONE when the key is
     * absent.
     */
    private CommentLevel comment = null;
    private String tag;
    /**
     * NaN marks an unknown position; test it with Double.isNaN, since NaN never equals itself.
     */
    private double latitude = Double.NaN;
    private double longitude = Double.NaN;

    private Account account;
    private LocationSource item;
    /**
     * fromJson does not read this value; it is set only through setTime or by the copy
     * constructor.
     */
    private long time;

    public final static int INVALID = -1;
    public final static int DEFAULT = 0;

    public int getStatus2() {
        return status2;
    }

    public void setStatus2(int status2) {
        this.status2 = status2;
    }

    public String getApuid() {
        return apuid;
    }

    public void setApuid(String apuid) {
        this.apuid = apuid;
    }

    public LocationSource getItem() {
        return item;
    }

    public void setItem(LocationSource item) {
        this.item = item;
    }

    public Account getAccount() {
        return account;
    }

    public void setAccount(Account account) {
        this.account = account;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public Sticker() {
    }

    public Sticker(AccessPoint accessPoint) {
        // A null access point leaves every field at its default, including NaN coordinates.
        if (null != accessPoint) {
            apuid = accessPoint.getUid();
            bssid = accessPoint.getBssid();
            ssid = accessPoint.getSsid();
            security = accessPoint.security;
        }
    }

    /**
     * Copies field by field. item and account are shared references, not duplicates, and status
     * comes from getSyncStatus.
     */
    public Sticker(Sticker sticker) {
        status2 = sticker.getStatus2();
        apuid = sticker.getApuid();
        bssid = sticker.getBssid();
        ssid = sticker.getSsid();
        security = sticker.getSecurity();
        password = sticker.getPassword();
        tag = sticker.getTag();
        comment = sticker.getComment();
        latitude = sticker.getLatitude();
        longitude = sticker.getLongitude();
        item = sticker.getItem();
        account = sticker.getAccount();
        time = sticker.getTime();
        status = sticker.getSyncStatus();
    }

    public String getBssid() {
        return bssid;
    }

    public void setBssid(String bssid) {
        this.bssid = bssid;
    }

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public int getSecurity() {
        return security;
    }

    public void setSecurity(int security) {
        this.security = security;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public CommentLevel getComment() {
        return comment;
    }

    public void setComment(CommentLevel comment) {
        this.comment = comment;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(64);
        sb.append("Sticker: ")
                .append("ssid=").append(ssid)
                .append(", security=").append(security)
                .append(", bssid=").append(bssid)
                .append(", password=").append(password)
                .append(", tag=").append(tag)
                .append(", comment=").append(comment != null ? comment.name() : "null")
                .append(", Location=[").append(latitude).append(',').append(longitude)
                .append(']')
                .append(", sync=").append(status);
        return sb.toString();
    }

    public static Sticker fromJson(JSONObject json) throws JSONException {
        Sticker sticker = null;
        // A null object yields a null sticker rather than an exception.
        if (null != json) {
            sticker = new Sticker();

            // apuid is required: getString throws JSONException when it is missing, and the
            // exception propagates out of fromJson.
            String apuid = json.getString("apuid");
            sticker.setApuid(apuid);

            // ssid and mac use a null default, so absent keys give null fields.
            String ssid = json.optString("ssid", null);
            sticker.setSsid(ssid);

            sticker.setSecurity(json.optInt("security"));

            String mac = json.optString("mac", null);
            sticker.setBssid(mac);

            // input_name and password use optString without a default, so an absent key gives an
            // empty string, not null.
            String tag = json.optString("input_name");
            sticker.setTag(tag);

            String password = json.optString("password");
            sticker.setPassword(password);

            // A missing comment key reads as -1, which fromCode maps to NONE; e.g. 2 gives
            // UNSTABLE.
            CommentLevel commentLevel = CommentLevel.fromCode(json.optInt("comment",
                    CommentLevel.NONE.getCode()));
            sticker.setComment(commentLevel);

            // A missing user_lat or user_long leaves that coordinate NaN.
            double latitude = json.optDouble("user_lat", Double.NaN);
            sticker.setLatitude(latitude);

            double longitude = json.optDouble("user_long", Double.NaN);
            sticker.setLongitude(longitude);

            LocationSource item = null;
            try {
                // The business item is parsed from the same top-level object; a parse failure
                // leaves item null instead of failing the whole sticker.
                item = LocationSource.fromJson(json);
            } catch (JSONException e) {
                // Ignored
            }
            sticker.setItem(item);
        }
        return sticker;
    }
}
