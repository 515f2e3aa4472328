/*
 * Tests whether a count is a trigger: it fires at first, then every second counts after it, so
 * first 5 and second 15 fire at 5, 20 and 35.
 */
package com.pelvevik.coolwifi.config;

/**
 * 用于判断在线配置的策略满足条件的工具类
 */
public class LimitUtils {

    public static final int NONE = 0;

    public static boolean isTriggerPoint(int count, int first, int second) {
        return count == first || (count > first && (count - first) % second == 0);
    }
}
