package com.pelvevik.coolwifi.util;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.pelvevik.android.util.AndroidVersion;
import com.pelvevik.coolwifi.CoolWifi;

import java.util.List;

/**
 * Wifi 工具类
 * <ul>
 *     <li>获取 Wifi 休眠策略；设置 WIFI 休眠策略</li>
 *     <li>判断设备上是否存在可用的 WIFI 设置界面</li>
 * </ul>
 * @see android.provider.Settings
 * @see android.provider.Settings.Global
 */
@SuppressLint("InlinedApi")
public final class WifiUtils {
    public static final int POLICY_DEFAULT = 0;

    public static final int POLICY_NEVER_WHILE_PLUGGED = 1;

    public static final int POLICY_NEVER = 2;


    private static final String TAG = "SysUtils";
    private static final boolean DEBUG = false;

    /**
     * Wi-Fi 休眠策略在系统设置中的键名
     */
    private static String SLEEP_POLICY_KEY;


    /**
     * Wi-Fi 休眠策略的最小取值
     */
    public static int minSleepPolicy;

    /**
     * Wi-Fi 休眠策略的中间取值
     */
    public static int midSleepPolicy;

    /**
     * Wi-Fi 休眠策略的最大取值
     */
    public static int maxSleepPolicy;

    /**
     * 当前程序的主界面名称
     */
    public static final String mainActivityName;

    static {
        // From API 17 the sleep policy lives in Settings.Global; older releases keep it in
        // Settings.System. The key and bounds are picked once here and must match the branch used
        // in getSleepPolicy and setSleepPolicy.
        if (AndroidVersion.hasJellyBeanMr1()) {
            SLEEP_POLICY_KEY = Settings.Global.WIFI_SLEEP_POLICY;
            minSleepPolicy = Settings.Global.WIFI_SLEEP_POLICY_DEFAULT;
            midSleepPolicy = Settings.Global.WIFI_SLEEP_POLICY_NEVER_WHILE_PLUGGED;
            maxSleepPolicy = Settings.Global.WIFI_SLEEP_POLICY_NEVER;
        } else {
            SLEEP_POLICY_KEY = Settings.System.WIFI_SLEEP_POLICY;
            minSleepPolicy = Settings.System.WIFI_SLEEP_POLICY_DEFAULT;
            midSleepPolicy = Settings.System.WIFI_SLEEP_POLICY_NEVER_WHILE_PLUGGED;
            maxSleepPolicy = Settings.System.WIFI_SLEEP_POLICY_NEVER;
        }

        // Compared with the fully qualified class name in ActivityInfo.name, so this assumes
        // MainActivity sits directly in the application package.
        mainActivityName = CoolWifi.getAppPackageName() + ".MainActivity";
    }

    private WifiUtils() {
    }

    /**
     * 获取 Wifi 休眠策略
     *
     * @param context {@link Context}
     * @return 当前的休眠策略，未设置时返回 {@link #maxSleepPolicy}
     * @see Settings.Global#WIFI_SLEEP_POLICY
     * @see Settings.Global#WIFI_SLEEP_POLICY_DEFAULT
     * @see Settings.Global#WIFI_SLEEP_POLICY_NEVER_WHILE_PLUGGED
     * @see Settings.Global#WIFI_SLEEP_POLICY_NEVER
     */
    @SuppressLint("NewApi")
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static int getSleepPolicy(Context context) {
        int sleepPolicy;
        if (AndroidVersion.hasJellyBeanMr1()) {
            // When the key is absent, maxSleepPolicy (never sleep) is reported.
            sleepPolicy = Settings.Global.getInt(context.getContentResolver(), SLEEP_POLICY_KEY,
                    maxSleepPolicy);
        } else {
            sleepPolicy = Settings.System.getInt(context.getContentResolver(), SLEEP_POLICY_KEY,
                    maxSleepPolicy);
        }
        return sleepPolicy;
    }

    /**
     * 设置 Wifi 休眠策略
     *
     * @param context {@link Context}
     * @param which   取值为 <ol>
     *                <li>{@link android.provider.Settings.Global#WIFI_SLEEP_POLICY_DEFAULT}</li>
     *                <li>{@link android.provider.Settings.Global#WIFI_SLEEP_POLICY_NEVER_WHILE_PLUGGED}</li>
     *                <li>{@link android.provider.Settings.Global#WIFI_SLEEP_POLICY_NEVER}</li>
     *                </ol>
     * @see Settings.Global#WIFI_SLEEP_POLICY
     */
    @SuppressLint("NewApi")
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static void setSleepPolicy(Context context, int which) {
        // Out-of-range values are ignored silently; the check relies on the three platform
        // constants being consecutive.
        if (which < minSleepPolicy || which > maxSleepPolicy) {
            return;
        }
        // Writing system or global settings can throw SecurityException without the needed
        // permission. The failure is swallowed, so callers should read the value back to confirm
        // it.
        try {
            if (AndroidVersion.hasJellyBeanMr1()) {
                Settings.Global.putInt(context.getContentResolver(), SLEEP_POLICY_KEY, which);
            } else {
                Settings.System.putInt(context.getContentResolver(), SLEEP_POLICY_KEY, which);
            }
        } catch (Exception ignore) {
        }
    }

    /**
     * 获取当前的 Wi-Fi 设置界面状态
     *
     * @param context {@link Context}
     * @return 0：默认界面不在候选列表中；1：默认界面为本程序主界面；2：默认界面为其它界面
     */
    public static int getWifiSettingsState(Context context) {
        int returnValue = 0;
        // With several candidates and no default chosen, resolveActivity returns the system
        // chooser, which is not in the query list, so the result is 0.
        ResolveInfo resolveInfo = resolveActivity(context, "android.settings.WIFI_SETTINGS");
        List<ResolveInfo> queryActivities = queryActivities(context, "android.settings.WIFI_SETTINGS");
        // Only class names are compared; package names are ignored.
        if (containsActivity(queryActivities, resolveInfo)) {
            if (resolveInfo.activityInfo.name.equals(mainActivityName)) {
                returnValue = 1;
            } else {
                returnValue = 2;
            }
        }
        return returnValue;
    }

    /**
     * 判断列表中是否存在给定的查询结果
     *
     * @param list        与当前 Intent 匹配的应用列表，通常包含多个
     * @param resolveInfo Intent 解析后的 ActivityInfo
     * @return 列表中存在同名 Activity 时返回 {@code true}
     * @see WifiUtils#queryActivities(Context, String)
     */
    private static boolean containsActivity(List<ResolveInfo> list, ResolveInfo resolveInfo) {
        int size;
        if (list == null || list.isEmpty() || (size = list.size()) <= 0) {
            return false;
        }
        ActivityInfo ai1;
        ActivityInfo ai2;
        for (int i = 0; i < size; i++) {
            ai1 = list.get(i).activityInfo;
            ai2 = resolveInfo.activityInfo;
            // Entries with a null or empty name never match.
            if (ai1 != null && !TextUtils.isEmpty(ai1.name) && ai2 != null && !TextUtils.isEmpty(ai2.name)) {
                if (ai1.name.equals(ai2.name)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 获取 Wi-Fi 设置界面所属的应用包名
     *
     * @param context {@link Context}
     * @return 包名，无法解析时返回空串
     * @see #getPackageNameForAction
     */
    public static String getWifiSettingsPackage(Context context) {
        return getPackageNameForAction(context, "android.settings.WIFI_SETTINGS");
    }

    /**
     * 实现根据 Intent action 获取对应应用的包名
     *
     * @param context    {@link Context}
     * @param findAction 搜索的 Action
     * @return 包名，无法解析时返回空串
     * @see PackageManager#resolveActivity(Intent, int)
     * @see PackageManager#MATCH_DEFAULT_ONLY
     */
    public static String getPackageNameForAction(Context context, String findAction) {
        String packageName;
        ResolveInfo resolveInfo = resolveActivity(context, findAction);
        if (resolveInfo == null || resolveInfo.activityInfo == null
                || TextUtils.isEmpty(resolveInfo.activityInfo.packageName)) {
            // Returns an empty string rather than null, so callers can compare without a null
            // check.
            packageName = "";
        } else {
            packageName = resolveInfo.activityInfo.packageName;
        }
        return packageName;
    }

    /**
     * 获取一个 Activity 的解析结果。
     *
     * @param context    {@link Context}
     * @param actionName 要解析的 Intent Action
     * @return 解析结果，可能为 {@code null}
     * @see PackageManager#resolveActivity(Intent, int)
     * @see PackageManager#MATCH_DEFAULT_ONLY
     */
    private static ResolveInfo resolveActivity(Context context, String actionName) {
        Intent intent = new Intent(actionName);
        PackageManager pm = context.getPackageManager();
        // MATCH_DEFAULT_ONLY limits results to activities in the DEFAULT category, the same ones
        // startActivity would consider.
        return pm.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
    }

    /**
     * 获取一个 Activity 的查询结果。
     *
     * @param context    {@link Context}
     * @param actionName 要解析的 Intent Action
     * @return 匹配的 Activity 列表
     * @see PackageManager#queryIntentActivities(Intent, int)
     */
    private static List<ResolveInfo> queryActivities(Context context, String actionName) {
        Intent intent = new Intent(actionName);
        PackageManager pm = context.getPackageManager();
        return pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
    }
}
