/*
 * Reads the device's network byte counters through TrafficStats and turns byte counts into short
 * text with a K, M or G unit. The four raw getters return NO_DATA when AndroidVersion.hasFroyo()
 * is false or the platform call throws. The two non-mobile getters subtract the mobile counter
 * from the total and pass NO_DATA on if either side has none. formatSpeed and formatSize both feed
 * formatBytes, and they differ only in the unit table it picks; the class holds only constants, so
 * calls share no state.
 */
package com.pelvevik.coolwifi.util;

import android.net.TrafficStats;

import com.pelvevik.android.util.AndroidVersion;

import java.text.DecimalFormat;

/**
 * 流量统计工具类
 * <ul>
 * <li>获取网络流量</li>
 * <li>格式化网络流量（速度、总量）</li>
 * </ul>
 *
 * @see TrafficStats
 */
public class ByteFormatter {

    /**
     * 速度单位：KB/s
     */
    public static final String SPEED_UNIT_K = "K/s";

    /**
     * 速度单位：MB/s
     */
    public static final String SPEED_UNIT_M = "M/s";

    /**
     * 速度单位：GB/s
     */
    public static final String SPEED_UNIT_G = "G/s";

    /**
     * 字节单位：KB，用于流量显示
     */
    public static final String SIZE_UNIT_KB = "KB";

    /**
     * 字节单位：MB，用于流量显示
     */
    public static final String SIZE_UNIT_MB = "MB";

    /**
     * 字节单位：GB，用于流量显示
     */
    public static final String SIZE_UNIT_GB = "GB";

    /**
     * 用于指示无可用的流量数据
     *
     * @see #getTotalTxBytes()
     * @see #getTotalRxBytes()
     * @see #getMobileTxBytes()
     * @see #getMobileRxBytes()
     */
    public static final int NO_DATA = -1;

    private static final String TAG = "TrafficStatsUtil";
    private static final boolean DEBUG = false;

    /**
     * 速度相关单位定义
     */
    public static final String[] SPEED_UNITS = {SPEED_UNIT_K, SPEED_UNIT_M, SPEED_UNIT_G};
    /**
     * 大小相关单位定义
     */
    public static final String[] SIZE_UNITS = {SIZE_UNIT_KB, SIZE_UNIT_MB, SIZE_UNIT_GB};

    /**
     * 获取自启动以来，非移动网络发送的字节数（全部发送字节数减去移动网络发送字节数）。
     *
     * @return 失败时返回 {@link #NO_DATA}
     */
    public static long getNonMobileTxBytes() {
        // Starts at NO_DATA and is replaced only when both counters are available, so a missing
        // counter on either side yields NO_DATA rather than a skewed difference.
        long nonMobileTxBytes = NO_DATA;
        final long totalTxBytes = getTotalTxBytes();
        final long mobileTxBytes = getMobileTxBytes();

        if (totalTxBytes != NO_DATA && mobileTxBytes != NO_DATA) {
            nonMobileTxBytes = totalTxBytes - mobileTxBytes;
        }

        return nonMobileTxBytes;
    }

    /**
     * 获取自启动以来，非移动网络接收到的字节数（全部接收字节数减去移动网络接收字节数）。
     *
     * @return 失败时返回 {@link #NO_DATA}
     */
    public static long getNonMobileRxBytes() {
        long nonMobileRxBytes = NO_DATA;
        final long totalRxBytes = getTotalRxBytes();
        final long mobileRxBytes = getMobileRxBytes();

        if (totalRxBytes != NO_DATA && mobileRxBytes != NO_DATA) {
            nonMobileRxBytes = totalRxBytes - mobileRxBytes;
        }

        return nonMobileRxBytes;
    }

    /**
     * 获取自启动以来，移动网络发送的字节数。
     *
     * @return 失败时返回 {@link #NO_DATA}
     */
    public static long getMobileTxBytes() {
        // TrafficStats reports an unsupported counter as -1, the same value as NO_DATA, so callers
        // see one failure value whether the call is skipped, throws or is unsupported.
        long mobileTxBytes = NO_DATA;
        if (AndroidVersion.hasFroyo()) {
            try {
                mobileTxBytes = TrafficStats.getMobileTxBytes();
            } catch (Throwable ignore) {
            }
        }

        return mobileTxBytes;
    }

    /**
     * 获取自启动以来，移动网络接收到的字节数。
     *
     * @return 失败时返回 {@link #NO_DATA}
     */
    public static long getMobileRxBytes() {
        long mobileRxBytes = NO_DATA;
        if (AndroidVersion.hasFroyo()) {
            try {
                mobileRxBytes = TrafficStats.getMobileRxBytes();
            } catch (Throwable ignore) {
            }
        }

        return mobileRxBytes;
    }

    /**
     * 获取自启动以来，全部网络发送的字节数。
     *
     * @return 失败时返回 {@link #NO_DATA}
     */
    public static long getTotalTxBytes() {
        long totalTxBytes = NO_DATA;
        if (AndroidVersion.hasFroyo()) {
            try {
                totalTxBytes = TrafficStats.getTotalTxBytes();
            } catch (Throwable ignore) {
            }
        }
        return totalTxBytes;
    }

    /**
     * 获取自启动以来，全部网络接收到的字节数。
     *
     * @return 失败时返回 {@link #NO_DATA}
     */
    public static long getTotalRxBytes() {
        long totalRxBytes = NO_DATA;
        if (AndroidVersion.hasFroyo()) {
            try {
                totalRxBytes = TrafficStats.getTotalRxBytes();
            } catch (Throwable ignore) {
            }
        }
        return totalRxBytes;
    }

    /**
     * 获取自启动以来，非移动网络发送和接收的字节总数。
     *
     * @return 发送与接收字节数之和
     * @see #getNonMobileRxBytes()
     * @see #getNonMobileTxBytes()
     */
    public static long getNonMobileTotalBytes() {
        // Adds both results without checking for NO_DATA, so each side that failed adds -1; with
        // both failing the result is -2.
        return getNonMobileTxBytes() + getNonMobileRxBytes();
    }

    /**
     * 将速度大小转换为可读的速度（带单位），最大单位为 {@link #SPEED_UNIT_G G/s}。
     *
     * @param bytes 速度大小，单位：B/s
     * @return 格式化结果
     */
    public static String formatSpeed(long bytes) {
        // Speed and size text differ only in the unit suffix: 2048 gives "2.00K/s" here and
        // "2.00KB" from formatSize.
        return formatBytes(bytes, true);
    }

    /**
     * 将二进制大小转换为可读的大小（带单位），最大单位为 {@link #SIZE_UNIT_GB GB}。
     *
     * @param bytes 字节数
     * @return 格式化结果
     */
    public static String formatSize(long bytes) {
        return formatBytes(bytes, false);
    }

    /**
     * 将二进制大小转换为可读的大小（带单位），最大单位为 GB 或 G/s。
     *
     * @param bytes   大小
     * @param persist 为 {@code true} 时使用速度单位，否则使用大小单位
     * @return 格式化结果
     */
    private static String formatBytes(long bytes, boolean persist) {

        // persist picks the unit table; index 0, 1 and 2 are the K, M and G steps used below.
        final String[] units = persist ? SPEED_UNITS : SIZE_UNITS;
        // Default result for zero, negative input and values too small to show, e.g. "0.00K/s" or
        // "0.00KB".
        String trafficStats = "0.00" + units[0];
        float temp_rate;
        int temp_inter;

        if (bytes <= 0L) {
            return trafficStats;
        }

        // Converts to KB rounded to two decimals, and temp_inter holds that value times 1000 so
        // the range checks compare integers. Example: 2048 bytes gives 2.0 KB and temp_inter 2000,
        // which "0.00" prints as "2.00".
        temp_rate = Math.round(bytes / 1024f * 100f) / 100f;
        temp_inter = (int) (temp_rate * 1000f);

        DecimalFormat df = new DecimalFormat();

        // temp_inter below 5 means the KB value rounded to 0.00, e.g. 5 bytes is 0.0049 KB,
        // rounded to 0.00, so the default text is kept.
        if (temp_inter < 5) { // 过小时保持默认值
        } else if (temp_inter >= 5 && temp_inter < 10000) { // 低于 10KB
            df.applyPattern("0.00");
            trafficStats = df.format(temp_rate) + units[0];
        } else if (temp_inter >= 10000 && temp_inter < 100000) { // 超过 10KB 低于 100KB
            // One decimal for 10 up to 100, e.g. 12.34 prints as "12.3"; the next branch drops
            // decimals entirely.
            df.applyPattern("00.0");
            trafficStats = df.format(temp_rate) + units[0];
        } else if (temp_inter >= 100000 && temp_inter < 999000) { // 超过 100KB 低于 999KB
            df.applyPattern("0");
            trafficStats = df.format(temp_rate) + units[0];
        } else {
            // From 999 KB up the value moves to MB, recomputed from the raw bytes. Example:
            // 1,500,000 bytes is 1464.84 KB, past 999, so it becomes "1.43MB". Because of the 999
            // cutoff, 999 to 1023 KB print below one MB, e.g. 999 KB as "0.98MB".
            temp_rate = Math.round(bytes / (1024f * 1024f) * 100f) / 100f;
            temp_inter = (int) (temp_rate * 1000f);

            if (temp_inter < 10000) { // 低于 10MB
                df.applyPattern("0.00");
                trafficStats = df.format(temp_rate) + units[1];
            } else if (temp_inter >= 10000 && temp_inter < 100000) { // 超过 10MB 低于 100MB
                df.applyPattern("00.0");
                trafficStats = df.format(temp_rate) + units[1];
            } else if (temp_inter >= 100000 && temp_inter < 999000) { // 超过 100MB 低于 999MB
                df.applyPattern("0");
                trafficStats = df.format(temp_rate) + units[1];
            } else {
                // Same step again into GB from 999 MB up; GB is the largest unit, so the last
                // branch has no upper bound and very large counts print as whole GB.
                temp_rate = Math.round(bytes / (1024f * 1024f * 1024f) * 100f) / 100f;
                temp_inter = (int) (temp_rate * 1000f);
                if (temp_inter < 10000) { // 低于 10GB
                    df.applyPattern("0.00");
                    trafficStats = df.format(temp_rate) + units[2];
                } else if (temp_inter >= 10000 && temp_inter < 100000) { // 超过 10GB 低于 100GB
                    df.applyPattern("00.0");
                    trafficStats = df.format(temp_rate) + units[2];
                } else if (temp_inter >= 100000) {
                    df.applyPattern("0");
                    trafficStats = df.format(temp_rate) + units[2];
                }
            }
        }
        return trafficStats;
    }
}
