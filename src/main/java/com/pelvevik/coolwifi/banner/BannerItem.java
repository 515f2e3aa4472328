/*
 * Holds one banner entry parsed from JSON: the image URL and an Intent that CommandParser builds
 * from the "command" object.
 */
package com.pelvevik.coolwifi.banner;

import android.content.Intent;

import com.pelvevik.coolwifi.net.CommandParser;

import org.json.JSONException;
import org.json.JSONObject;

public class BannerItem {

    public String imgUrl = null;
    public Intent command = null;

    static BannerItem fromJson(JSONObject json) throws JSONException {
        if (json == null) {
            return null;
        }

        BannerItem item = new BannerItem();
        // getString throws JSONException when "img_url" is missing. optJSONObject returns null
        // when "command" is absent, and that null is passed on to parseIntent.
        item.imgUrl = json.getString("img_url");
        item.command = CommandParser.parseIntent(json.optJSONObject("command"));
        return item;
    }
}
