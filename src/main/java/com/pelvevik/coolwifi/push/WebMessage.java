/*
 * Notification message that also carries a URL, which MessageManager uses to open
 * WebMessageDetailActivity.
 */
package com.pelvevik.coolwifi.push;

import org.json.JSONException;
import org.json.JSONObject;

public class WebMessage extends NotificationMessage {
    private static final String KEY_URL = "url";

    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    protected void parseExtra(JSONObject json) throws JSONException {
        // getString throws when "url" is missing; the base parse catches it and url stays null.
        setUrl(json.getString(KEY_URL));
    }
}
