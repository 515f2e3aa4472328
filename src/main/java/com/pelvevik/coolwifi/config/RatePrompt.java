/*
 * Counts days of app use in Prefs and shows a rating dialog on the trigger days that
 * LimitUtils.isTriggerPoint computes from threshold and maxDays. recordUseDay leaves a marker once
 * a day, and checkAndShow folds each marker into the day count and shows the dialog unless the
 * user has rated. RatePromptListener stores the user's choice under the same done-action key, and
 * loadConfig refreshes the public settings from the action-limits online parameter.
 */
package com.pelvevik.coolwifi.config;

import android.content.Context;

import com.pelvevik.coolwifi.R;
import com.pelvevik.coolwifi.ui.CustomDialog;
import com.pelvevik.coolwifi.util.DateUtils;
import com.pelvevik.coolwifi.util.IntentKeys;
import com.pelvevik.coolwifi.util.Prefs;

/**
 * 根据策略提醒用户给应用好评
 */
public class RatePrompt {

    private static final String RATE_APP_USE_TIME = "rate_app_use_time";
    private static final String RATE_APP_USE_DAYS = "rate_app_use_days";
    private static final String RATE_APP_LAST_USE_DAY = "rate_app_last_use_day";
    private static final String RATE_PROMPT_DONE_ACTION = "rate_prompt_done_action";

    private static final int ACTION_NONE = 0;
    private static final int ACTION_LATER = 1;
    private static final int ACTION_RATED = 2;

    public static final String SHOW_PROMPT_KEY =
            IntentKeys.ACTION_PREFIX + "SHOW_PROMPT";

    public static boolean enabled = true;
    public static int threshold = 5;
    public static int maxDays = 15;

    static {
        // Runs loadConfig on first use of the class, so online values replace the defaults above
        // before any call.
        loadConfig();
    }

    private RatePrompt() {
    }

    public static synchronized void loadConfig() {
        // Example: {"rate_prompt_limit":{"enable":1,"data":{"first":"3"}}} gives enabled true and
        // threshold 3, while maxDays keeps 15 because the missing "second" reads as an empty
        // string.
        LimitConfig config = LimitConfig.parse(OnlineConfig.getString(OnlineConfig.ACTION_LIMITS, ""),
                LimitConfig.RATE_PROMPT_LIMIT);
        if (config != null && config instanceof RatePromptConfig) {
            enabled = config.enabled != 0;
            threshold = OnlineConfig.parseIntOr(((RatePromptConfig) config).first, threshold);
            maxDays = OnlineConfig.parseIntOr(((RatePromptConfig) config).second, maxDays);
        }
    }

    /**
     * Records today's use, once a day, for checkAndShow to count.
     */
    public static void recordUseDay() {
        if (DateUtils.daysSince(RATE_APP_LAST_USE_DAY) > 0) {
            // LAST_USE_DAY gates the next call, and USE_TIME is the marker that checkAndShow
            // consumes.
            DateUtils.saveToday(RATE_APP_LAST_USE_DAY);
            DateUtils.saveToday(RATE_APP_USE_TIME);
        }
    }

    public static void checkAndShow(Context context) {
        int action = Prefs.getInt(RATE_PROMPT_DONE_ACTION, ACTION_NONE);
        if (action == ACTION_RATED) {
            return;
        }
        int days = Prefs.getInt(RATE_APP_USE_DAYS, LimitUtils.NONE);
        long lastTime = DateUtils.getSavedInt(RATE_APP_USE_TIME);
        // 有记录的使用时间时：重置操作状态，累加使用天数并清除时间记录
        if (lastTime != 0) {
            // A newly counted day clears a LATER choice, so "later" suppresses the dialog only
            // until the next counted day.
            Prefs.putInt(RATE_PROMPT_DONE_ACTION, ACTION_NONE);
            action = ACTION_NONE;
            Prefs.putInt(RATE_APP_USE_DAYS, ++days);
            DateUtils.resetCounter(RATE_APP_USE_TIME);
        }
        // With threshold 5 and maxDays 15, the dialog appears on the 5th, 20th and 35th counted
        // day unless LATER is still set.
        if (action != ACTION_LATER && LimitUtils.isTriggerPoint(days, threshold, maxDays)) {
            showDialog(context);
        }
    }

    private static void showDialog(Context context) {
        RatePromptListener listener = new RatePromptListener(context);
        new CustomDialog.Builder(context)
                .setTitleRes(R.string.rate_prompt_title)
                .setMessageRes(R.string.rate_prompt_message)
                .setCommitButtonRes(R.string.rate_prompt_confirm, listener)
                .setCancelButtonRes(R.string.rate_prompt_cancel, listener)
                .setImageRes(R.drawable.image_wifi_high_praise)
                .setCanceledOnTouchOutside(false)
                .create().show();
    }
}
