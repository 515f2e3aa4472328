/*
 * Reads app settings delivered as online parameters by key through com.umeng.a.f.e and falls back
 * to a default when the value is empty. init passes the app context to com.umeng.a.f.d and an
 * OnlineConfigListener to com.umeng.a.f.a.
 */
package com.pelvevik.coolwifi.config;

import android.text.TextUtils;

import com.pelvevik.coolwifi.CoolWifi;

/**
 * 在线配置，可以通过在友盟配置的一组参数动态调整app内部的配置
 */
public class OnlineConfig {
    private static final String TAG = "OnlineConfig";
    private static final boolean DEBUG = false;

    /**
     * Parameter keys; ACTION_LIMITS holds the JSON that LimitConfig.parse reads, and
     * OnlineConfigListener checks which of these keys an update contains.
     */
    public static final String ACTION_LIMITS = "action_limits";
    public static final String TOP_NOTIFY = "top_notify";
    public static final String UPLOAD_ALL_PASSWORD = "upload_all_password";
    public static final String AWARD_LIMIT = "award_limit";
    public static final String SECURITY_THRESHOLD_PERCENT = "security_threshold_percent";
    public static final String TREE_BEAR_MARK_URL = "tree_bear_mark_url";
    public static final String EVENT_PAGE = "event_page";
    public static final String FORCE_UPDATE = "force_update";

    /**
     * 初始化并设置回调
     */
    public static void init() {
        com.umeng.a.f.d(CoolWifi.getAppContext());
        com.umeng.a.f.a(new OnlineConfigListener());
    }

    public static String getString(String key, String defaultValue) {
        String value = com.umeng.a.f.e(CoolWifi.getAppContext(), key);
        if (!TextUtils.isEmpty(value)) {
            return value;
        }
        return defaultValue;
    }

    /**
     * Returns the default for a missing, empty or non-numeric value.
     */
    public static int getInt(String key, int defaultValue) {
        return parseIntOr(com.umeng.a.f.e(CoolWifi.getAppContext(), key), defaultValue);
    }

    /**
     * Example: "12" gives 12, while "", null, "1.5" or " 12" give defaultValue, because
     * Integer.parseInt rejects them and does not trim.
     */
    public static int parseIntOr(String value, int defaultValue) {
        int result = defaultValue;
        if (!TextUtils.isEmpty(value)) {
            try {
                result = Integer.parseInt(value);
            } catch (NumberFormatException ignore) {
            }
        }
        return result;
    }
}
