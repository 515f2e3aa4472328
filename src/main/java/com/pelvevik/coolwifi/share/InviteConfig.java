/*
 * Builds the invite share content by laying preset JSON, stored under CONTENT_KEY, over the
 * bundled invite_preset array. getInviteContent parses the stored string and lets
 * ShareContent.applyJsonOverrides merge it with the defaults. It then copies client_desc and
 * help_url into an InviteShareContent.
 */
package com.pelvevik.coolwifi.share;

import android.text.TextUtils;

import com.pelvevik.coolwifi.R;
import com.pelvevik.coolwifi.preset.PresetDataTask;
import com.pelvevik.coolwifi.preset.PresetItem;

import org.json.JSONException;
import org.json.JSONObject;

public class InviteConfig extends PresetItem {
    private static final String VERSION_KEY = "invite_v";
    static final String CONTENT_KEY = "invite_content";

    public InviteConfig() {
        super(VERSION_KEY, CONTENT_KEY);
    }

    @Override
    protected int defaultVersion() {
        return 0;
    }

    @Override
    protected void onApplied() {
    }

    public static InviteShareContent getInviteContent() {
        JSONObject data = null;
        // Missing or malformed JSON leaves data null, so only the bundled preset is used and the
        // description and help URL stay null.
        String inviteData = PresetDataTask.getString(CONTENT_KEY, null);
        if (!TextUtils.isEmpty(inviteData)) {
            try {
                data = new JSONObject(inviteData);
            } catch (JSONException ignored) { }
        }
        ShareContent content = ShareContent.applyJsonOverrides(data,
                ShareContent.loadPreset(R.array.invite_preset));
        InviteShareContent shareContent = new InviteShareContent(content);
        if (data != null) {
            shareContent.setDescription(data.optString("client_desc", null));
            shareContent.setHelpUrl(data.optString("help_url", null));
        }
        return shareContent;
    }
}
