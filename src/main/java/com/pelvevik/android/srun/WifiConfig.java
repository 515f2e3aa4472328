/*
 * Describes one Wi-Fi network: SSID, security type, description, portal host and auth mode, plus a
 * mutable authConfig. Instances are built from a JSON object, from the five field values, or by
 * copying another config, which LoginConfig does through super.
 */
package com.pelvevik.android.srun;

import com.pelvevik.android.auth2.AuthConfig;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Wi-Fi configuration.
 */
public class WifiConfig {

    public static final int SECURITY_OPEN = 0;
    public static final int SECURITY_WEP = 1;
    public static final int SECURITY_WPA = 2;
    public static final int SECURITY_WPA2 = 3;

    public static final int AUTH_MODE_DEFAULT = 0;
    public static final int AUTH_MODE_ALTERNATE = 1;

    public final String ssid;
    public final int security;
    public final String description;
    public final String host;

    public final int authMode;

    /**
     * Left null by the five-argument constructor; the copy constructor shares the same AuthConfig
     * object rather than creating a new one.
     */
    public AuthConfig authConfig;

    protected WifiConfig(WifiConfig wifiConfig) {
        this(wifiConfig.ssid, wifiConfig.security, wifiConfig.description,
                wifiConfig.host, wifiConfig.authMode);
        this.authConfig = wifiConfig.authConfig;
    }

    WifiConfig(String ssid, int security, String description,
            String host, int authMode) {
        this.ssid = ssid;
        this.security = security;
        this.description = description;
        this.host = host;
        this.authMode = authMode;
    }

    WifiConfig(JSONObject jsonObject) {
        if (jsonObject == null) {
            throw new IllegalArgumentException("Invalid Srun WiFi config!");
        }

        try {
            this.ssid = jsonObject.getString("ssid");
            this.security = jsonObject.getInt("security");
            this.description = jsonObject.optString("description");
            // The JSON key portal is stored as host. ssid, security and portal are required; a
            // missing description becomes an empty string and a missing auth_mode becomes
            // AUTH_MODE_DEFAULT.
            this.host = jsonObject.getString("portal");
            this.authMode = jsonObject.optInt("auth_mode", AUTH_MODE_DEFAULT);
        } catch (JSONException e) {
            throw new IllegalArgumentException("Invalid Srun WiFi config!", e);
        }

        // Runs only after every final field is assigned, since create receives this object.
        this.authConfig = AuthConfig.create(this);
        this.authConfig.parse(jsonObject);
    }
}
