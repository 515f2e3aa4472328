package com.pelvevik.coolwifi.util;

/**
 * The notification settings (the same keys as the settings screen) and the saved-account flag.
 */
public final class NotifyPrefs {

    private static final String KEY_AUTO_NOTIFY = "pref_key_auto_notify";
    private static final String KEY_UNLOCK_NOTIFY = "pref_key_unlock_notify";
    private static final String KEY_HAS_SAVED_ACCOUNT = "pref_has_saved_operator_account";

    private NotifyPrefs() {
    }

    /** The ongoing notification, and with it the background service. */
    public static boolean isAutoNotifyEnabled() {
        return Prefs.getBoolean(KEY_AUTO_NOTIFY, true);
    }

    public static void setAutoNotifyEnabled(boolean enabled) {
        Prefs.putBoolean(KEY_AUTO_NOTIFY, enabled);
    }

    public static void setAutoNotify(boolean enabled) {
        setAutoNotifyEnabled(enabled);
    }

    public static boolean isEnabled() {
        return isAutoNotifyEnabled();
    }

    public static boolean isNotifyEnabled() {
        return isAutoNotifyEnabled();
    }

    /** The service is started with Wi-Fi while the ongoing notification is on. */
    public static boolean isAutoStartEnabled() {
        return isAutoNotifyEnabled();
    }

    public static boolean isUnlockNotifyEnabled() {
        return Prefs.getBoolean(KEY_UNLOCK_NOTIFY, true);
    }

    public static void setUnlockNotifyEnabled(boolean enabled) {
        Prefs.putBoolean(KEY_UNLOCK_NOTIFY, enabled);
    }

    public static void setHasSavedAccount(boolean hasAccount) {
        Prefs.putBoolean(KEY_HAS_SAVED_ACCOUNT, hasAccount);
    }

    /** Operator networks are listed first once the user has saved an operator account. */
    public static boolean showOperatorsFirst() {
        return Prefs.getBoolean(KEY_HAS_SAVED_ACCOUNT, false);
    }
}
