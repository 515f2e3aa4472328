/*
 * Decides whether and which splash image to show from the extracted package and the cached config,
 * and counts daily displays in preferences. isConfigReady checks the time window, the daily limit
 * and that files exist; pickSplashFile then chooses an image, and increaseTodayCount records a
 * display. saveConfig stores new config JSON and drops the cache so getConfig re-parses it.
 */
package com.pelvevik.coolwifi.splash;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.pelvevik.coolwifi.CoolWifi;
import com.pelvevik.coolwifi.util.DateUtils;
import com.pelvevik.coolwifi.util.FileUtils;
import com.pelvevik.coolwifi.util.Prefs;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Random;

public class SplashManager {

    public static final String KEY_CONFIG_TIMESTAMP = "start_config_timestamp";

    /**
     * 闪屏配置文件
     */
    static final String CONFIG_FILE_NAME = "config.cfg";

    static final String SPLASH_DIR = FileUtils.getAppDirPath(CoolWifi.getAppContext()) + File.separator;

    /**
     * 闪屏zip包文件路径
     */
    static final String SPLASH_ZIP_FILE = SPLASH_DIR + "splashConfig.zip";

    /**
     * 闪屏解压路径
     */
    static final String SPLASH_EXTRACT_DIR = SPLASH_DIR + "splashConfig" + File.separator;

    /**
     * 闪屏配置文件路径
     */
    static final String CONFIG_FILE_PATH = SPLASH_EXTRACT_DIR + CONFIG_FILE_NAME;

    /**
     * 闪屏包解压目录路径
     */
    static final String EXTRACT_DIR_PATH = SPLASH_EXTRACT_DIR;

    private static final String KEY_SPLASH_CONFIG = "splash_config";
    private static final String KEY_COUNT_ONE_DAY = "splash_count_one_day";
    private static final String KEY_DATE = "splash_date";

    private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

    private static volatile SplashConfig cachedConfig;

    private static Random random;

    private SplashManager() {
    }

    public static boolean isConfigReady() {
        SplashConfig config = getConfig();
        // Ready means: start time empty or not in the future, end time empty or still ahead, and
        // the daily limit 0 or less or not yet reached; with a limit of 3, a count of 3 blocks
        // display.
        boolean isReady = (TextUtils.isEmpty(config.startTime)
                || !isAfterNow(config.startTime))
                && (TextUtils.isEmpty(config.endTime)
                || isAfterNow(config.endTime))
                && (config.displayLimitDay <= 0
                || getTodayCount() < config.displayLimitDay);
        return isReady && hasSplashFiles(new File(EXTRACT_DIR_PATH));
    }

    public static String pickSplashFile() {
        File dir = new File(EXTRACT_DIR_PATH);

        if (!hasSplashFiles(dir)) {
            return null;
        }

        // The directory holds config.cfg beside the images, so it is removed before counting;
        // sorting keeps the sequential index stable across calls.
        ArrayList<String> files = new ArrayList<String>(Arrays.asList(dir.list()));
        files.remove(CONFIG_FILE_NAME);
        int count = files.size();
        int index = 0;
        // With one image, or an unknown displayOrder, index stays 0. Sequential order walks the
        // sorted names by today's count: with 3 images and a count of 4, index is 4 % 3 = 1, the
        // second file.
        if (count > 1) {
            Collections.sort(files);
            switch (getConfig().displayOrder) {
                case SplashConfig.ORDER_RANDOM:
                    if (random == null) {
                        random = new Random();
                    }
                    index = random.nextInt(count);
                    break;
                case SplashConfig.ORDER_SEQUENTIAL:
                    index = getTodayCount() % count;
                    break;
                default:
                    break;
            }
        }
        return EXTRACT_DIR_PATH + files.get(index);
    }

    public static boolean isSkipAllowed() {
        return getConfig().skipAllowed;
    }

    public static long getDuration() {
        return getConfig().duration;
    }

    /**
     * An unparseable time yields false, so an unreadable start time counts as already started and
     * an unreadable end time as already passed.
     */
    private static boolean isAfterNow(@NonNull String time) {
        boolean result = false;
        Date date = DateUtils.parse(DATE_FORMAT, time);
        if (date != null) {
            long diff = date.getTime() - new Date().getTime();
            result = diff > 0;
        }
        return result;
    }

    private static boolean hasSplashFiles(File dir) {
        if (!dir.exists() || !dir.isDirectory()) {
            return false;
        }
        String[] children = dir.list();
        // More than one entry is needed because config.cfg alone is not an image.
        return children != null && children.length > 1;
    }

    public static void saveConfig(@NonNull String json) {
        Prefs.putString(KEY_SPLASH_CONFIG, json);
        cachedConfig = null;
    }

    /**
     * The volatile field is read once into a local so a concurrent saveConfig clearing it cannot
     * make this return null.
     */
    private static SplashConfig getConfig() {
        SplashConfig config = cachedConfig;
        if (config == null) {
            String json = Prefs.getString(KEY_SPLASH_CONFIG, null);
            config = new SplashConfig(json);
            cachedConfig = config;
        }
        return config;
    }

    private static int getTodayCount() {
        return loadTodayCount();
    }

    public static void increaseTodayCount() {
        int count = loadTodayCount();
        Prefs.putInt(KEY_COUNT_ONE_DAY, ++count);
    }

    /**
     * When DateUtils.daysSince reports a later day than the one stored under KEY_DATE, the count
     * is reset to 0 and today is stored, so every read also performs the daily rollover.
     */
    private static int loadTodayCount() {
        int count = Prefs.getInt(KEY_COUNT_ONE_DAY, 0);
        // 跨天后重置当日展示次数
        if (DateUtils.daysSince(KEY_DATE) > 0) {
            count = 0;
            Prefs.putInt(KEY_COUNT_ONE_DAY, count);
            DateUtils.saveToday(KEY_DATE);
        }
        return count;
    }
}
