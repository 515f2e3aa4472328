/*
 * Holds one operator portal login in plain text for a given SSID. Values from storage come in
 * through the encoded constructor or the raw setters, which decode them with PortalEncoder. They
 * go back out through the raw getters, which encode them again. The plain getters and setters
 * always work on the decoded text. fromJson reads the older preference format into the same
 * object.
 */
package com.pelvevik.coolwifi.wifi.portal;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 运营商认证账号：WIFI 名称、账号、密码、自动登录标志和同步状态。账号和密码以明文保存，
 * 存入数据库时使用 {@link PortalEncoder#encryptAppParam(String)} 编码（raw 值）。
 */
public class PortalAccount {

    private int type;
    private String ssid;
    private String username;
    private String password;
    private boolean autoConnect = false;
    /** -1 表示未同步，与数据表的默认值一致。 */
    private int syncStatus = -1;

    public PortalAccount() {
    }

    /**
     * @param encoded 为 true 时 username 和 password 是已编码的 raw 值
     */
    public PortalAccount(String ssid, String username, String password, boolean autoConnect,
            boolean encoded) {
        // Leaves the decoding choice to the four-argument constructor, which keeps autoConnect at
        // false, and then sets the flag.
        this(ssid, username, password, encoded);
        this.autoConnect = autoConnect;
    }

    public PortalAccount(String ssid, String username, String password, boolean encoded) {
        this.ssid = ssid;
        // With encoded true, both values pass through PortalEncoder.decryptAppParam, so the fields
        // hold plain text either way; with false they are stored as given.
        if (encoded) {
            setRawUsername(username);
            setRawPassword(password);
        } else {
            this.username = username;
            this.password = password;
        }
    }

    /**
     * 读取旧版本保存在偏好设置中的账号，内容为 {"account": ..., "password": ...}；为空或无法解析时返回 null。
     */
    public static PortalAccount fromJson(String ssid, String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JSONObject object = new JSONObject(json);
            // optString yields an empty string for a missing key, so an object without account or
            // password still gives an account, with empty fields. encoded is false because this
            // format keeps plain text.
            return new PortalAccount(ssid, object.optString("account"),
                    object.optString("password"), false);
        } catch (JSONException e) {
            return null;
        }
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getRawUsername() {
        // Encodes on each call, so the raw value always follows the latest setUsername.
        return PortalEncoder.encryptAppParam(username);
    }

    public void setRawUsername(String rawUsername) {
        // Inverse of getRawUsername: the field keeps the decoded form.
        this.username = PortalEncoder.decryptAppParam(rawUsername);
    }

    public String getRawPassword() {
        return PortalEncoder.encryptAppParam(password);
    }

    public void setRawPassword(String rawPassword) {
        this.password = PortalEncoder.decryptAppParam(rawPassword);
    }

    public boolean isAutoConnect() {
        return autoConnect;
    }

    public void setAutoConnect(boolean autoConnect) {
        this.autoConnect = autoConnect;
    }

    public int getSyncStatus() {
        return syncStatus;
    }

    public void setSyncStatus(int syncStatus) {
        this.syncStatus = syncStatus;
    }
}
