/*
 * Intent action strings for the app's broadcasts, each the shared prefix followed by its own name.
 */
package com.pelvevik.coolwifi.util;

/**
 * Intent actions of the app's broadcasts (mostly local ones).
 */
public final class IntentKeys {

    /**
     * Namespaces every action so it cannot clash with another app's action of the same name.
     */
    public static final String ACTION_PREFIX = "com.pelvevik.coolwifi.action.";

    public static final String ACTION_PUSH_MESSAGE_UPDATED = ACTION_PREFIX + "ACTION_PUSH_MESSAGE_UPDATED";
    public static final String ACTION_AP_INFO_UPDATED = ACTION_PREFIX + "ACTION_AP_INFO_UPDATED";
    public static final String ACTION_SHOW_WIFI_INFO = ACTION_PREFIX + "ACTION_SHOW_WIFI_INFO";
    public static final String ACTION_PWD_SHARE_INPUT = ACTION_PREFIX + "ACTION_PWD_SHARE_INPUT";
    public static final String ACTION_GOTO_PORTAL_PAGE = ACTION_PREFIX + "ACTION_GOTO_PORTAL_PAGE";
    public static final String ACTION_AP_COMMENT_UPDATED = ACTION_PREFIX + "ACTION_AP_COMMENT_UPDATED";
    public static final String ACTION_WIFI_RATE_UPDATED = ACTION_PREFIX + "ACTION_WIFI_RATE_UPDATED";
    public static final String ACTION_CONNECT_AP = ACTION_PREFIX + "ACTION_CONNECT_AP";
    public static final String ACTION_AWARD_SHARE_SUCCESS = ACTION_PREFIX + "ACTION_AWARD_SHARE_SUCCESS";
    public static final String ACTION_AP_SHARE = ACTION_PREFIX + "ACTION_AP_SHARE";
    public static final String ACTION_WIFI_DISCONNECTED = ACTION_PREFIX + "ACTION_WIFI_DISCONNECTED";
    public static final String ACTION_WIFI_CONNECTED = ACTION_PREFIX + "ACTION_WIFI_CONNECTED";
    /** The award share succeeded: home's StatusReceiver reads it as ACTION_AWARD_SHARE_SUCCESS. */
    public static final String ACTION_SHARE_SUCCEEDED = ACTION_AWARD_SHARE_SUCCESS;
    /**
     * Failure has its own action, while success is the same string as the award share action.
     */
    public static final String ACTION_SHARE_FAILED = ACTION_PREFIX + "ACTION_SHARE_FAILED";
    public static final String ACTION_PWD_SHARE_SENT = ACTION_PREFIX + "ACTION_PWD_SHARE_SENT";
    public static final String ACTION_PUSH_PASSWORD = ACTION_PREFIX + "ACTION_PUSH_PASSWORD";
    public static final String ACTION_LOGIN_SUCCEEDED = ACTION_PREFIX + "ACTION_LOGIN_SUCCEEDED";
    public static final String ACTION_LOGIN_FAILED = ACTION_PREFIX + "ACTION_LOGIN_FAILED";

    private IntentKeys() {
    }
}
