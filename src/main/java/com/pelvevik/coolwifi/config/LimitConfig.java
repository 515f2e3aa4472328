/*
 * Base for limit configs read from one JSON entry: "enable" sets enabled, and "data" is kept only
 * when enabled is nonzero, so subclasses read their fields from it. parse builds the subclass
 * named by item from the whole action-limits JSON.
 */
package com.pelvevik.coolwifi.config;

import android.text.TextUtils;

import com.pelvevik.coolwifi.wifi.keyexchange.KeyShareManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用于在输入密码、弹分享窗口等行为时的策略控制
 */
public class LimitConfig {

    /**
     * 提醒分享的策略
     */
    public static final String FORCE_SHARE_LIMIT = "force_share_limit";

    /**
     * 解锁后提醒分享的策略
     */
    public static final String UNLOCK_SHARE_LIMIT = "unlock_share_limit";

    /**
     * 提醒好评策略
     */
    public static final String RATE_PROMPT_LIMIT = "rate_prompt_limit";

    public int enabled = 0;

    protected JSONObject data;

    public LimitConfig() {
    }

    /**
     * A null json, or one whose "enable" is missing or 0, leaves enabled at 0 and data null.
     */
    public LimitConfig(JSONObject json) {
        if (json != null) {
            enabled = json.optInt("enable", 0);
            if (enabled != 0 && !json.isNull("data")) {
                data = json.optJSONObject("data");
            }
        }
    }

    /**
     * Returns null for an empty config, invalid JSON or an unknown item. An item whose entry is
     * missing still yields a config built from null, so it comes back disabled.
     */
    public static LimitConfig parse(String config, String item) {
        if (!TextUtils.isEmpty(config)) {
            try {
                JSONObject json = new JSONObject(config);
                if (FORCE_SHARE_LIMIT.equals(item)) {
                    return new ForceShareConfig(json.optJSONObject(FORCE_SHARE_LIMIT));
                } else if (UNLOCK_SHARE_LIMIT.equals(item)) {
                    return new UnlockShareConfig(json.optJSONObject(UNLOCK_SHARE_LIMIT));
                } else if (RATE_PROMPT_LIMIT.equals(item)) {
                    return new RatePromptConfig(json.optJSONObject(RATE_PROMPT_LIMIT));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Reloads each consumer of the action-limits entries: KeyShareManager, UnlockShare and
     * RatePrompt.
     */
    public static void initLimits() {
        KeyShareManager.reloadConfig();
        UnlockShare.loadConfig();
        RatePrompt.loadConfig();
    }
}
