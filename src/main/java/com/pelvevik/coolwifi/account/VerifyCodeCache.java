/*
 * Ties the verify code preset to its version and content keys with default version 0, and reloads
 * AccountUtils' verify patterns when onApplied runs.
 */
package com.pelvevik.coolwifi.account;

import com.pelvevik.coolwifi.preset.PresetItem;

public class VerifyCodeCache extends PresetItem {

    private static final String VERSION_KEY = "verifycode_v";

    public static final String CONTENT_KEY = "verifycode_content";

    public VerifyCodeCache() {
        super(VERSION_KEY, CONTENT_KEY);
    }

    @Override
    protected int defaultVersion() {
        return 0;
    }

    @Override
    protected void onApplied() {
        AccountUtils.loadVerifyPatterns();
    }
}
