/*
 * Declares a preset item stored under the social_share2 version and content keys, with default
 * version 0 and no action when it is applied.
 */
package com.pelvevik.coolwifi.share;

import com.pelvevik.coolwifi.preset.PresetItem;

public class SocialShareConfig extends PresetItem {
    private static final String VERSION_KEY = "social_share2_v";
    static final String CONTENT_KEY = "social_share2_content";

    public SocialShareConfig() {
        super(VERSION_KEY, CONTENT_KEY);
    }

    @Override
    protected int defaultVersion() {
        return 0;
    }

    @Override
    protected void onApplied() {
    }
}
