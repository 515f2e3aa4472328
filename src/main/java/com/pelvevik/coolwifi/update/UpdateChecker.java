/*
 * Decides when to open the update page and keeps the timestamps behind those decisions in Prefs.
 * checkIfNeeded opens the page at once for a forced update. Otherwise it waits until the set
 * number of days has passed since the last prompt and the offered version is newer by the
 * thresholds below. recordLastCheck and isCheckIntervalPassed keep a separate one-hour stamp that
 * UpdateManager.autoCheck uses to reuse a recent result.
 */
package com.pelvevik.coolwifi.update;

import android.text.TextUtils;

import com.umeng.update.o;
import com.pelvevik.coolwifi.util.DateUtils;
import com.pelvevik.coolwifi.util.IdentityManager;
import com.pelvevik.coolwifi.util.Prefs;

public class UpdateChecker {
    private static final String TAG = "UpdateUtils";
    private static final boolean DEBUG = false;
    private static final String KEY_LAST_CHECK_UPDATE = "key_last_check_update";
    private static final String KEY_CHECK_UPDATE_TIME = "key_check_update_time";
    private static final int CHECK_UPDATE_INTERVAL_DAYS = 2;

    /**
     *  define the the version diff threshold for detecting whether need notify
     *  to user for updating;
     *  The array length means number of version part will be compared.
     */
    private static final int[] VERSION_DIFF_THRESHOLDS = new int[]{
        1, 1, 3
    };

    private UpdateChecker() {}

    /**
     * Notify user for updating if necessary.
     */
    public static void checkIfNeeded() {
        UpdateManager updateManager = UpdateManager.getInstance();
        o updateInfo = updateManager.getUpdateInfo();
        // Without update info or its version string (c) there is nothing to compare, so no page
        // opens.
        if (updateInfo == null || updateInfo.c == null) {
            return;
        }
        if (updateManager.isForceUpdate()) {
            updateManager.openUpdatePage();
            return;
        }
        if (isCheckDue()) {
            String currVersion = IdentityManager.getInstance().getVersionName();
            if (currVersion != null && isNewerVersion(updateInfo.c, currVersion)) {
                updateManager.openUpdatePage();
                // The stamp is saved only after the page actually opens, so the two-day wait
                // counts from the last prompt, not from the last check.
                recordCheckTime();
            }
        }
    }

    private static void recordCheckTime() {
        DateUtils.saveToday(KEY_CHECK_UPDATE_TIME);
    }

    private static boolean isCheckDue() {
        return DateUtils.isDaysElapsedAtLeast(KEY_CHECK_UPDATE_TIME, CHECK_UPDATE_INTERVAL_DAYS);
    }

    private static boolean isNewerVersion(String version, String referVersion) {
        if (TextUtils.isEmpty(version) || TextUtils.isEmpty(referVersion)) {
            return false;
        }
        // Compares at most three dot-separated parts, part i needing a rise of at least
        // VERSION_DIFF_THRESHOLDS[i]: "2.0" vs "1.9.9" is newer (1 >= 1), "1.2.5" vs "1.2.3" is
        // not (2 < 3), and "1.1.9" vs "1.2.0" stops at the second part as not newer.
        String[] checkParts = version.split("\\.");
        String[] referParts = referVersion.split("\\.");
        boolean isNewer = false;
        int safeLen = VERSION_DIFF_THRESHOLDS.length;
        final int checkLen = checkParts.length;
        final int referLen = referParts.length;
        for (int i = 0; i < safeLen; i++) {
            // a missing or unparsable part counts as 0
            int checkVersion = 0;
            try {
                checkVersion = i < checkLen ? Integer.parseInt(checkParts[i]) : 0;
            } catch (NumberFormatException ignored) {}
            int referNumber = 0;
            try {
                referNumber = i < referLen ? Integer.parseInt(referParts[i]) : 0;
            } catch (NumberFormatException ignored) {}
            int diff = checkVersion - referNumber;
            if (diff >= VERSION_DIFF_THRESHOLDS[i]) {
                isNewer = true;
            }
            // stop once this part differs, or once i is past the parts of both versions
            if (isNewer || diff != 0 || (i >= checkLen && i >= referLen)) {
                break;
            }
        }
        return isNewer;
    }

    static void recordLastCheck() {
        Prefs.putLong(KEY_LAST_CHECK_UPDATE, System.currentTimeMillis());
    }

    static boolean isCheckIntervalPassed() {
        // A missing stamp reads as 0, so the first call always reports the interval as passed.
        long lastCheck = Prefs.getLong(KEY_LAST_CHECK_UPDATE, 0L);
        long curr = System.currentTimeMillis();
        // one hour
        return curr - lastCheck > 3600000L;
    }
}
