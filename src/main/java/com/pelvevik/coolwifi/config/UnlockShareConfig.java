/*
 * Holds the unlock-share limit: first and second are data's strings, which UnlockShare parses as
 * threshold and maxTimes; both are null when the limit is disabled.
 */
package com.pelvevik.coolwifi.config;

import org.json.JSONObject;

/**
 * 解锁后提醒分享策略对应的配置
 */
public class UnlockShareConfig extends LimitConfig {

    public String first;
    public String second;

    public UnlockShareConfig(JSONObject json) {
        super(json);

        first = data != null ? data.optString("first") : null;
        second = data != null ? data.optString("second") : null;
    }
}
