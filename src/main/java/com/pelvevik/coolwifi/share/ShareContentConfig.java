/*
 * Registers the share content as a preset item under version key share_v and content key
 * share_content, with 5 as its default version. ShareContent.loadSavedContent reads the same
 * content key.
 */
package com.pelvevik.coolwifi.share;

import com.pelvevik.coolwifi.preset.PresetItem;

public class ShareContentConfig extends PresetItem {
    private static final String KEY_VERSION = "share_v";
    static final String KEY_CONTENT = "share_content";
    private static final int CURRENT_VERSION = 5;

    public ShareContentConfig() {
        super(KEY_VERSION, KEY_CONTENT);
    }

    /**
     * Nothing happens on apply; ShareContent reads the stored value afresh on every load.
     */
    @Override
    protected void onApplied() {
    }

    @Override
    protected int defaultVersion() {
        return CURRENT_VERSION;
    }
}
