/*
 * Holds the force-share limit: first is data's "first" string, empty when that key is absent and
 * null when the limit is disabled or has no data object.
 */
package com.pelvevik.coolwifi.config;

import org.json.JSONObject;

/**
 * 提醒分享的策略
 */
public class ForceShareConfig extends LimitConfig {

    public String first;

    public ForceShareConfig(JSONObject json) {
        super(json);

        first = data != null ? data.optString("first") : null;
    }
}
