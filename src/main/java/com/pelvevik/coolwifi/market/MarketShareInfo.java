/*
 * Share content for a bought commodity, built from a server JSON object on top of locally saved
 * share content. fromJson starts from loadSavedContent and overrides the title, content, url and
 * image url only where the JSON has them. It then reads the mandatory flag and the client-side
 * description.
 */
package com.pelvevik.coolwifi.market;

import com.pelvevik.coolwifi.share.ShareContent;

import org.json.JSONObject;

public class MarketShareInfo extends ShareContent {

    public boolean mandatory;
    public String clientDesc; // 分享界面的默认提醒语

    public MarketShareInfo(ShareContent other) {
        super(other);
    }

    /**
     * A null JSON object yields null rather than the saved defaults.
     */
    public static MarketShareInfo fromJson(JSONObject json) {
        MarketShareInfo share = null;
        if (json != null) {
            share = new MarketShareInfo(loadSavedContent());
            String title = json.optString("title", null);
            if (title != null) {
                share.setTitle(title);
            }
            String content = json.optString("content", null);
            if (content != null) {
                share.setContent(content);
            }
            String url = json.optString("url", null);
            if (url != null) {
                share.setUrl(url);
            }
            String imgUrl = json.optString("img_url", null);
            if (imgUrl != null) {
                share.setImgUrl(imgUrl);
            }
            // Any non-zero value, such as 1 or 2, counts as mandatory; a missing key reads as 0
            // and so false.
            share.mandatory = json.optInt("mandatory") != 0;
            share.clientDesc = json.optString("client_desc", null);
        }
        return share;
    }

}
