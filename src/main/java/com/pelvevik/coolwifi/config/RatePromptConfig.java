/*
 * Holds the rate-prompt limit: first and second are data's strings, which RatePrompt parses as
 * threshold and maxDays; both are null when the limit is disabled.
 */
package com.pelvevik.coolwifi.config;

import org.json.JSONObject;

/**
 * 根据好评策略对应的配置
 */
public class RatePromptConfig extends LimitConfig {

    public String first;
    public String second;

    public RatePromptConfig(JSONObject json) {
        super(json);

        first = data != null ? data.optString("first") : null;
        second = data != null ? data.optString("second") : null;
    }
}
