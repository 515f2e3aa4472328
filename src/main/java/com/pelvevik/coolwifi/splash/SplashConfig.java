/*
 * Holds the splash display settings and fills them from a JSON object, keeping each field's
 * default when its key is absent, except skipping, which needs the value "1".
 */
package com.pelvevik.coolwifi.splash;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashConfig {

    /**
     * 按照同一天内展示次数递增顺序展示闪屏图片
     */
    static final int ORDER_SEQUENTIAL = 0;

    /**
     * 随机选择一张展示
     */
    static final int ORDER_RANDOM = 1;

    private static final String KEY_SKIP_ALLOWED = "skip_allowed";
    private static final String KEY_DURATION = "duration";
    private static final String KEY_START_TIME = "start_time";
    private static final String KEY_END_TIME = "end_time";
    private static final String KEY_DISPLAY_LIMIT_DAY = "display_limit_day";
    private static final String KEY_DISPLAY_ORDER = "display_order";

    private static final String VALUE_TRUE = "1";

    /**
     * 默认闪屏展示时长(单位: 毫秒)
     */
    private static final int DEFAULT_DURATION = 5000;

    /**
     * 是否允许跳过
     */
    public boolean skipAllowed = true;

    /**
     * 闪屏展示时长(单位: 毫秒)
     */
    public int duration = DEFAULT_DURATION;

    /**
     * 闪屏图片开始展示的时间点, 时间格式: yyyy-MM-dd HH:mm:ss
     */
    public String startTime;

    /**
     * 闪屏图片结束展示的时间点, 时间格式: yyyy-MM-dd HH:mm:ss
     */
    public String endTime;

    /**
     * 每天闪屏图片展示次数限制, 小于等于0为不限制展示次数
     */
    public int displayLimitDay = 0;

    /**
     * 闪屏图片展示顺序
     */
    public int displayOrder = ORDER_SEQUENTIAL;

    public SplashConfig() {
    }

    /**
     * Empty or null text leaves every default in place; malformed JSON leaves object null, and
     * parse(null) then changes nothing.
     */
    public SplashConfig(String json) {
        if (!TextUtils.isEmpty(json)) {
            JSONObject object = null;
            try {
                object = new JSONObject(json);
            } catch (JSONException e) {
            }
            parse(object);
        }
    }

    public SplashConfig(JSONObject object) {
        parse(object);
    }

    public void parse(JSONObject object) {
        if (object != null) {
            // optString gives an empty string for a missing key, so skipping turns off unless the
            // value is exactly "1", despite the true default.
            skipAllowed = VALUE_TRUE.equals(object.optString(KEY_SKIP_ALLOWED));
            duration = object.optInt(KEY_DURATION, duration);
            // Out-of-range durations fall back to 5000 ms: for example 0 or 8000 both become 5000,
            // while 3000 stays.
            if (duration <= 0 || duration > DEFAULT_DURATION) {
                duration = DEFAULT_DURATION;
            }
            // The null fallback keeps an absent time as null, which SplashManager treats as no
            // bound.
            startTime = object.optString(KEY_START_TIME, null);
            endTime = object.optString(KEY_END_TIME, null);
            displayOrder = object.optInt(KEY_DISPLAY_ORDER, displayOrder);
            displayLimitDay = object.optInt(KEY_DISPLAY_LIMIT_DAY, displayLimitDay);
        }
    }
}
