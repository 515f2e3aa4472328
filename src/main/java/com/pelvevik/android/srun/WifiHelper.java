/*
 * Keeps a process-wide registry of WifiConfig entries keyed by SSID and security, filled by
 * parsing JSON array text, and offers lookups into it. It also turns quota strings from SrunUtils
 * into numbers, using -1 for text that doesn't parse, and maps error codes to localized messages.
 * loadConfig and clear are synchronized with each other, while contains and get read the
 * concurrent map without locking.
 */
package com.pelvevik.android.srun;

import android.content.Context;
import android.text.TextUtils;

import com.pelvevik.android.util.CommonUtils;
import com.pelvevik.android.util.SrunUtils;

import java.util.Collection;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import org.json.JSONArray;
import org.json.JSONException;

public class WifiHelper {

    private static final String TAG = "SrunWifiHelper";
    /**
     * Static and shared by every caller; entries stay until the next non-empty load or a call to
     * clear.
     */
    private static final ConcurrentMap<String, WifiConfig> configs
            = new ConcurrentHashMap<>();

    private WifiHelper() {

    }

    /**
     * For example, ssid Lab with security 2 gives the key Lab_2, so the same SSID with different
     * security types gets separate entries.
     */
    private static String buildKey(String ssid, int security) {
        return ssid + "_" + security;
    }

    private static String keyOf(WifiConfig config) {
        return buildKey(config.ssid, config.security);
    }

    public static String readConfig(Context context) {
        return CommonUtils.readAssetText(context, "config");
    }

    public static synchronized void loadConfig(String configStr) {
        if (TextUtils.isEmpty(configStr)) {
            return;
        }

        try {
            JSONArray configArray = new JSONArray(configStr);
            int length = configArray.length();
            // Null or empty text, or an empty array, keeps the old entries. A non-empty array
            // clears the map first, so networks missing from the new text disappear.
            if (length > 0) {
                configs.clear();
                for (int i = 0; i < length; i += 1) {
                    WifiConfig wifiConfig =
                            new WifiConfig(configArray.getJSONObject(i));
                    // A later entry with the same SSID and security overwrites an earlier one.
                    configs.put(keyOf(wifiConfig), wifiConfig);
                }
            }
        } catch (JSONException e) {
            // A JSONException after the clear leaves only the entries added before the bad
            // element. Text that is not a JSON array leaves the map unchanged. An
            // IllegalArgumentException from the WifiConfig constructor is not caught here and
            // propagates to the caller.
            CommonUtils.logError(TAG, "parse config error!", e);
        }
    }

    public static synchronized void clear() {
        configs.clear();
    }

    public static boolean contains(String ssid, int security) {
        return configs.containsKey(buildKey(ssid, security));
    }

    public static WifiConfig get(String ssid, int security) {
        return configs.get(buildKey(ssid, security));
    }

    /**
     * Returns the map's live values view, so entries added or removed after this call show up in
     * it; the lock covers only the call itself.
     */
    public static synchronized Collection<WifiConfig> getAll() {
        return configs.values();
    }

    /**
     * Parses the text from SrunUtils.getDataQuota as a long. Null or non-numeric text, such as
     * 12.5, is logged and gives -1.
     */
    public static long getDataUsed(Context context) {
        long dataUsed = -1;
        try {
            dataUsed = Long.parseLong(SrunUtils.getDataQuota(context));
        } catch (NumberFormatException e) {
            CommonUtils.logError(TAG, "Invalid data number!", e);
        }

        return dataUsed;
    }

    /**
     * Same pattern, reading SrunUtils.getTimeQuota.
     */
    public static long getTimeUsed(Context context) {
        long timeUsed = -1;
        try {
            timeUsed = Long.parseLong(SrunUtils.getTimeQuota(context));
        } catch (NumberFormatException e) {
            CommonUtils.logError(TAG, "Invalid time number!", e);
        }

        return timeUsed;
    }

    /**
     * Same pattern, reading SrunUtils.getDataUsed.
     */
    public static long getDataTotal(Context context) {
        long dataTotal = -1;
        try {
            dataTotal = Long.parseLong(SrunUtils.getDataUsed(context));
        } catch (NumberFormatException e) {
            CommonUtils.logError(TAG, "Invalid data number!", e);
        }

        return dataTotal;
    }

    /**
     * Same pattern, reading SrunUtils.getTimeUsed.
     */
    public static long getTimeTotal(Context context) {
        long timeTotal = -1;
        try {
            timeTotal = Long.parseLong(SrunUtils.getTimeUsed(context));
        } catch (NumberFormatException e) {
            CommonUtils.logError(TAG, "Invalid time number!", e);
        }

        return timeTotal;
    }

    /**
     * Each code is compared for exact equality except password_error, which matches as a
     * substring, so old_password_error also gives the password message. A matched code returns its
     * message in either auth mode.
     */
    public static String getErrorMessage(Context context, String errorCode,
            LoginConfig config) {
        if (!TextUtils.isEmpty(errorCode)) {
            if ("username_error".equals(errorCode)) {
                return getString(context, ResourceIds.StringIds.error_username_error);
            } else if (errorCode.contains("password_error")) {
                return getString(context, ResourceIds.StringIds.error_password_error);
            } else if ("non_auth_error".equals(errorCode)) {
                return getString(context, ResourceIds.StringIds.error_non_auth_error);
            } else if ("status_error".equals(errorCode)) {
                return getString(context, ResourceIds.StringIds.error_status_error);
            } else if ("available_error".equals(errorCode)) {
                return getString(context, ResourceIds.StringIds.error_available_error);
            } else if ("sync_error".equals(errorCode)) {
                return getString(context, ResourceIds.StringIds.error_sync_error);
            } else if ("delete_error".equals(errorCode)) {
                return getString(context, ResourceIds.StringIds.error_delete_error);
            } else if ("ip_exist_error".equals(errorCode)) {
                return getString(context, ResourceIds.StringIds.error_ip_exist_error);
            } else if ("usernum_error".equals(errorCode)) {
                return getString(context, ResourceIds.StringIds.error_usernum_error);
            } else if ("online_num_error".equals(errorCode)) {
                return getString(context, ResourceIds.StringIds.error_online_num_error);
            } else if ("mode_error".equals(errorCode)) {
                return getString(context, ResourceIds.StringIds.error_mode_error);
            } else if ("flux_error".equals(errorCode)) {
                return getString(context, ResourceIds.StringIds.error_flux_error);
            } else if ("minutes_error".equals(errorCode)) {
                return getString(context, ResourceIds.StringIds.error_minutes_error);
            } else if ("ip_error".equals(errorCode)) {
                return getString(context, ResourceIds.StringIds.error_ip_error);
            } else if ("time_policy_error".equals(errorCode)) {
                return getString(context, ResourceIds.StringIds.error_time_policy_error);
            }
        }

        // Unmatched codes are passed through only in the alternate auth mode.
        if (config.authMode != WifiConfig.AUTH_MODE_ALTERNATE) {
            // For example, the code foo or a null code in the default mode gives the generic
            // unknown message.
            return getString(context, ResourceIds.StringIds.error_unknown);
        }

        // In the alternate mode an unmatched code comes back unchanged, even when it is null or
        // empty; foo returns foo.
        return errorCode;
    }

    private static String getString(Context context, int id) {
        // Returns null instead of a message when no Context is given.
        return context == null ? null : context.getString(id);
    }
}
