package com.pelvevik.coolwifi.util;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期格式化工具类：
 * <ul>
 * <li>将 {@link Date} 按照一定的格式转换为 {@link String}</li>
 * <li>将 {@link String} 按照一定的格式转换为 {@link Date}</li>
 * <li>获取当前时间或当天的秒数</li>
 * <li>保存和获取按日期记录的数据</li>
 * <li>计算时间间隔为天、秒数时间差等</li>
 * </ul>
 * <p>常用的日期格式：
 * <pre>
 * yyyyMMdd HH:mm:ss
 * yyyy-MM-dd HH:mm:ss
 * yyyy.MM.dd HH:mm:ss
 * MM/dd/yyyy HH:mm:ss
 * yyyy年MM月dd日
 * </pre>
 *
 * @see SimpleDateFormat
 */
public final class DateUtils {

    /**
     * 60 秒
     */
    public static final long SECONDS_PER_MINUTE = 60L;

    /**
     * 1 分钟 ×60 = 3600 秒
     */
    public static final long SECONDS_PER_HOUR = SECONDS_PER_MINUTE * 60L;

    /**
     * 1 天 ×24 = 86400 秒
     */
    public static final long SECONDS_PER_DAY = SECONDS_PER_HOUR * 24L;

    /**
     * 日期格式化缓存
     */
    private static ThreadLocal<SimpleDateFormat> formatCache = new ThreadLocal<SimpleDateFormat>();

    private DateUtils() {
    }

    /**
     * 按照日期格式化模式 {@code pattern} 创建 {@link SimpleDateFormat} 实例，同时如果可用
     * 则直接返回当前线程缓存的 {@link SimpleDateFormat} 实例。{@code pattern} 不能为空。
     *
     * @param pattern 日期格式模式
     * @return 返回 {@link SimpleDateFormat} 类型的实例，如果 {@code pattern} 为空或其它错误则返回 {@code null}
     */
    private static SimpleDateFormat getFormatter(String pattern) {
        SimpleDateFormat sdf = null;
        if (TextUtils.isEmpty(pattern)) {
            return sdf;
        }

        // 使用指定的模式和 US 语言环境，创建 SimpleDateFormat 对象
        try {
            // SimpleDateFormat is not thread-safe, so each thread keeps one instance. The pattern
            // is replaced on every call, so use a returned formatter before the next getFormatter
            // call on the same thread.
            sdf = formatCache.get();
            if (sdf == null) {
                // Locale.US keeps the digits ASCII, which the parseInt in getTodayAsInt depends
                // on.
                sdf = new SimpleDateFormat(pattern, Locale.US);// pattern 不能为 null
                formatCache.set(sdf);
            } else {
                sdf.applyPattern(pattern);// pattern 不能为 null
            }
        } catch (IllegalArgumentException e) {
            // An invalid pattern yields null; callers treat null as failure.
            sdf = null;
        }

        return sdf;
    }

    /**
     * 使用指定的日期格式模式 {@code pattern} 将 {@link Date} 类日期转换为 {@link String} 字符串
     *
     * @param pattern 指定的日期格式模式
     * @param date    需要转换的日期对象
     * @return 如果转换成功则返回实际的转换结果，否则返回空串！
     * @see SimpleDateFormat#format(java.util.Date)
     */
    public static String format(String pattern, Date date) {
        String dateText = "";
        SimpleDateFormat sdf;
        if (date != null && (sdf = getFormatter(pattern)) != null) {
            dateText = sdf.format(date);
        }

        return dateText;
    }

    /**
     * 使用指定的日期格式模式 {@code pattern} 将 {@link Date} 类日期转换为 {@link String} 字符串
     *
     * @param pattern  指定的日期格式模式
     * @param dateTime 需要转换的时间毫秒值
     * @return 参考 {@link #format(String, Date)} 的返回说明。
     * @see SimpleDateFormat#format(java.util.Date)
     */
    public static String format(String pattern, long dateTime) {
        return format(pattern, new Date(dateTime));
    }

    /**
     * 使用指定的日期格式模式 {@code pattern} 将当前时间转换为 {@link String} 字符串
     *
     * @see SimpleDateFormat#format(java.util.Date)
     */
    public static String formatNow(final String pattern) {
        return format(pattern, new Date());
    }

    /**
     * The current time in seconds since the epoch.
     */
    public static long currentTimeSeconds() {
        return System.currentTimeMillis() / 1000L;
    }

    /**
     * 获取当前日期，格式为 {@code yyyyMMdd} 类型如 {@code 20130831}。
     *
     * @return 如果发生错误则返回 {@code 0} ！
     */
    public static int getTodayAsInt() {
        final String pattern = "yyyyMMdd";// 日期格式化模式
        final String dateText = formatNow(pattern);
        int toDay = 0;
        if (!TextUtils.isEmpty(dateText)) {
            try {
                // E.g. 31 August 2013 gives 20130831.
                toDay = Integer.parseInt(dateText);
            } catch (final NumberFormatException e) {
                e.printStackTrace();
            }
        }

        return toDay;
    }

    /**
     * 保存一个整形数据
     *
     * @param key   保存的键，为 {@code null} 时不保存
     * @param value 需要保存的值
     */
    private static void saveInt(String key, int value) {
        if (key != null) {
            Prefs.putInt(key, value);
        }
    }

    /**
     * 记录"今天"
     *
     * @see #getSavedInt(String)
     */
    public static void saveToday(String key) {
        int today = getTodayAsInt();
        saveInt(key, today);
    }

    /**
     * 重置计数器
     */
    public static void resetCounter(String key) {
        saveInt(key, 0);
    }

    /**
     * 获取保存的 {@code int} 数据
     *
     * @return 保存的值，{@code key} 为 {@code null} 或未保存时返回 0
     */
    public static int getSavedInt(String key) {
        return (key != null) ? Prefs.getInt(key, 0) : 0;
    }

    /**
     * 判断是否经过了指定天数
     *
     * @param key        记录日期的 key
     * @param numOfDays  经过的天数
     * @return 经过的天数不少于 {@code numOfDays} 时返回 {@code true}
     */
    public static boolean isDaysElapsedAtLeast(String key, int numOfDays) {
        return (key != null) && daysSince(key) >= numOfDays;
    }

    /**
     * 计算从保存的日期到今天的差值（两个 {@code yyyyMMdd} 日期相差的天数）
     *
     * @return {@code key} 为 {@code null} 时返回 0
     */
    public static int daysSince(String key) {
        int elapsedDays;
        if (key == null) {
            elapsedDays = 0;
        } else {
            int savedDay = getSavedInt(key);
            int today = getTodayAsInt();

            // Calendar days between the two dates, e.g. 20130828 to 20130831 gives 3. A key never
            // saved reads as 0, so the result is today's whole yyyyMMdd value and
            // isDaysElapsedAtLeast returns true.
            Date savedDate = parse("yyyyMMdd", String.valueOf(savedDay));
            Date todayDate = parse("yyyyMMdd", String.valueOf(today));
            elapsedDays = (savedDay == 0 || savedDate == null || todayDate == null) ? today - savedDay
                    : (int) Math.round((todayDate.getTime() - savedDate.getTime()) / (1000.0 * SECONDS_PER_DAY));
        }

        return elapsedDays;
    }

    /**
     * 计算两个时间之间间隔的天数
     *
     * @param DateA 起始时间（单位：毫秒）
     * @param DateB 结束时间（单位：毫秒）
     * @return 间隔的整天数
     */
    public static int daysBetween(long DateA, long DateB) {
        // Truncates toward zero: 36 hours gives 1, and B before A gives a negative count.
        return (int) ((DateB - DateA) / (1000L * SECONDS_PER_DAY));
    }

    /**
     * 解析日期类型的字符串数据
     *
     * @param pattern    日期格式模式
     * @param dateString 字符串类型的日期数据
     * @return 如果转化失败则返回 {@code null} ！
     */
    public static Date parse(String pattern, String dateString) {
        SimpleDateFormat formatter = getFormatter(pattern);

        if (formatter != null) {
            try {
                return formatter.parse(dateString);
            } catch (ParseException ignore) {

            }
        }

        return null;
    }

    /**
     * 获取当前时间这一天的秒数
     *
     * @return 转换成秒数的结果值
     */
    public static long getSecondsOfDayNow() {
        // 获取当前时间
        Calendar calendar = Calendar.getInstance();
        final int currentHour = calendar.get(Calendar.HOUR_OF_DAY);
        final int currentMinute = calendar.get(Calendar.MINUTE);
        final int currentSecond = calendar.get(Calendar.SECOND);

        // 时间转换成秒数
        return currentSecond + currentMinute * SECONDS_PER_MINUTE + currentHour * SECONDS_PER_HOUR;
    }

    /**
     * 获取指定时间在其当天内的秒数
     *
     * @param millis 需要转换的时间（单位：秒）
     * @return 转换成功的秒数
     */
    public static long getSecondsOfDay(long millis) {
        Calendar calendar = Calendar.getInstance();
        // The argument is in seconds despite its name, hence the multiplication.
        calendar.setTimeInMillis(millis * 1000);
        final int currentHour = calendar.get(Calendar.HOUR_OF_DAY);
        final int currentMinute = calendar.get(Calendar.MINUTE);
        final int currentSecond = calendar.get(Calendar.SECOND);

        // 将时分秒,转换成秒
        return (currentHour * SECONDS_PER_HOUR + currentMinute * SECONDS_PER_MINUTE + currentSecond);
    }

    /**
     * 获取今天零时（时、分、秒清零）加上 {@code startSeconds} 秒后的时间
     *
     * @param startSeconds 日期刻度为秒
     * @return 日期刻度为毫秒
     */
    public static long dayStartMillisPlus(long startSeconds) {

        // 取得系统时间
        Calendar calendar = Calendar.getInstance();

        // 取每天开始的时间
        calendar.set(Calendar.HOUR_OF_DAY, 0);// 小时
        calendar.set(Calendar.MINUTE, 0);// 分
        calendar.set(Calendar.SECOND, 0);// 秒
        calendar.set(Calendar.MILLISECOND, 0);// 毫秒

        // Uses the device's default time zone; e.g. startSeconds 3600 gives 01:00 today.
        return calendar.getTimeInMillis() + startSeconds * 1000L;
    }

}
