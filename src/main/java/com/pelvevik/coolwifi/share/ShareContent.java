/*
 * Holds the title, text, link, image URL and client title of one share, and builds it from layered
 * sources. A resource preset comes first, then a JSON override stored under
 * ShareContentConfig.KEY_CONTENT. For a given channel, a per-channel resource entry is topped by
 * the matching element of a stored JSON items array. Overrides apply key by key, so a key missing
 * from the JSON keeps the value from the layer beneath. Getters turn the stored CharSequences into
 * Strings and return null for null fields.
 */
package com.pelvevik.coolwifi.share;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.text.TextUtils;

import com.pelvevik.coolwifi.CoolWifi;
import com.pelvevik.coolwifi.R;
import com.pelvevik.coolwifi.preset.PresetDataTask;
import com.pelvevik.coolwifi.util.ResourceUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShareContent {
    /**
     * Channels 0 to 5 equal ShareController's MEDIA values and index both the share_types array
     * and the JSON items array.
     */
    public static final int CHANNEL_WEIXIN = 0;
    public static final int CHANNEL_WXCIRCLE = 1;
    public static final int CHANNEL_SINA = 2;
    public static final int CHANNEL_QZONE = 3;
    public static final int CHANNEL_QQ = 4;
    public static final int CHANNEL_TENCENT = 5;
    public static final int CHANNEL_UNKNOWN = 6;
    /**
     * Selects the saved general content instead of a per-channel entry.
     */
    public static final int CHANNEL_DEFAULT = -1;

    private CharSequence title;
    private CharSequence content;
    private CharSequence url;
    private CharSequence imgUrl;
    /**
     * Resolved in every constructor, including the copy constructor, before it is overwritten
     * there.
     */
    private CharSequence clientTitle = ResourceUtils.getText(R.string.share_client_title);

    public ShareContent() {
    }

    /**
     * Copies through the getters, so a styled CharSequence in other arrives here as a plain
     * String.
     */
    public ShareContent(ShareContent other) {
        if (other == null) {
            throw new IllegalArgumentException("Copy constructor CANNOT accept a null param!");
        }
        setTitle(other.getTitle());
        setContent(other.getContent());
        setUrl(other.getUrl());
        setImgUrl(other.getImgUrl());
        setClientTitle(other.getClientTitle());
    }

    public String getTitle() {
        return title != null ? title.toString() : null;
    }

    public void setTitle(CharSequence title) {
        this.title = title;
    }

    public String getContent() {
        return content != null ? content.toString() : null;
    }

    public void setContent(CharSequence content) {
        this.content = content;
    }

    public String getUrl() {
        return url != null ? url.toString() : null;
    }

    public void setUrl(CharSequence url) {
        this.url = url;
    }

    public String getImgUrl() {
        return imgUrl != null ? imgUrl.toString() : null;
    }

    public void setImgUrl(CharSequence imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getClientTitle() {
        return clientTitle != null ? clientTitle.toString() : null;
    }

    public void setClientTitle(CharSequence clientTitle) {
        this.clientTitle = clientTitle;
    }

    /**
     * Each call builds a new object from the preset, so changes to one result never affect later
     * results.
     */
    public static ShareContent loadSavedContent() {
        String json = PresetDataTask.getString(ShareContentConfig.KEY_CONTENT, null);
        ShareContent defaultContent = loadPreset(R.array.share_preset);
        return parseOrDefault(json, defaultContent);
    }

    /**
     * The array must hold at least four entries, in the order title, content, url, image URL;
     * fewer throws ArrayIndexOutOfBoundsException. clientTitle keeps its resource default.
     */
    static ShareContent loadPreset(int res) {
        String[] values = ResourceUtils.getStringArray(res);
        ShareContent content = new ShareContent();
        content.setTitle(values[0]);
        content.setContent(values[1]);
        content.setUrl(values[2]);
        content.setImgUrl(values[3]);
        return content;
    }

    /**
     * Null, empty or malformed JSON leaves defaultContent unchanged. Otherwise its fields are
     * overwritten in place, and the same object is returned.
     */
    static ShareContent parseOrDefault(String json, ShareContent defaultContent) {
        if (defaultContent == null) {
            throw new IllegalArgumentException("Default share content cannot be null!");
        }
        JSONObject jsonObject = null;
        if (!TextUtils.isEmpty(json)) {
            try {
                jsonObject = new JSONObject(json);
            } catch (JSONException e) {
                // 什么也不做，等待返回默认内容对象即可。
            }
        }
        return applyJsonOverrides(jsonObject, defaultContent);
    }

    /**
     * The keys title, content, url, img_url and client_title each replace the matching field, and
     * a missing key keeps the current value. For example, {"url":"u"} changes only the url.
     */
    static ShareContent applyJsonOverrides(JSONObject obj, ShareContent defaultContent) {
        if (defaultContent == null) {
            throw new IllegalArgumentException("Default share content cannot be null!");
        }
        if (obj != null) {
            defaultContent.setTitle(obj.optString("title", defaultContent.getTitle()));
            defaultContent.setContent(obj.optString("content", defaultContent.getContent()));
            defaultContent.setUrl(obj.optString("url", defaultContent.getUrl()));
            defaultContent.setImgUrl(obj.optString("img_url", defaultContent.getImgUrl()));
            defaultContent.setClientTitle(obj.optString("client_title",
                    defaultContent.getClientTitle()));
        }
        return defaultContent;
    }

    /**
     * Unlike applyJsonOverrides, all four keys are required here, and a missing one throws
     * JSONException. client_title is not read, so clientTitle keeps its resource default. A null
     * object returns null.
     */
    public static ShareContent fromJson(JSONObject jsonObject) throws JSONException {
        ShareContent content = null;
        if (jsonObject != null) {
            content = new ShareContent();
            content.setTitle(jsonObject.getString("title"));
            content.setContent(jsonObject.getString("content"));
            content.setUrl(jsonObject.getString("url"));
            content.setImgUrl(jsonObject.getString("img_url"));
        }
        return content;
    }


    /**
     * Takes the element at position channel from the items array stored under
     * social_share2_content and uses it to override the typed content field by field. For example,
     * channel 3 with a two-element array is out of range and gets the typed content unchanged.
     * CHANNEL_DEFAULT (-1) never matches an element.
     */
    public static ShareContent loadChannelContent(int channel) {
        JSONArray items = null;
        String jsonStr = PresetDataTask.getString("social_share2_content", null);
        if (!TextUtils.isEmpty(jsonStr)) {
            try {
                items = new JSONObject(jsonStr).getJSONArray("items");
            } catch (JSONException e) {
            }
        }
        ShareContent content = loadTypedContent(channel);
        if (items != null) {
            int jsonCount = items.length();
            if (channel >= 0 && channel < jsonCount) {
                try {
                    // An element that is not an object throws here, before any field is set, so
                    // the typed content stays as it was.
                    JSONObject itemJson = items.getJSONObject(channel);
                    content.setTitle(itemJson.optString("title", content.getTitle()));
                    content.setContent(itemJson.optString("content", content.getContent()));
                    content.setUrl(itemJson.optString("url", content.getUrl()));
                    content.setImgUrl(itemJson.optString("img_url",
                            content.getImgUrl()));
                    content.setClientTitle(itemJson.optString("client_title",
                            content.getClientTitle()));
                } catch (JSONException e) {
                }
            }
        }
        return content;
    }

    /**
     * For a channel in range, the share_types entry at that index must be an array of at least
     * four texts in the order title, content, url, image URL. An out-of-range channel, a null
     * entry and CHANNEL_DEFAULT all fall back to loadSavedContent.
     */
    private static ShareContent loadTypedContent(int channel) {
        ShareContent content = null;
        if (channel == CHANNEL_DEFAULT) {
            content = loadSavedContent();
        } else {
            Resources res = CoolWifi.getAppContext().getResources();
            TypedArray array = res.obtainTypedArray(R.array.share_types);
            if (channel >= 0 && channel < array.length()) {
                CharSequence[] textValues = array.getTextArray(channel);
                if (textValues != null) {
                    content = new ShareContent();
                    content.setTitle(textValues[0]);
                    content.setContent(textValues[1]);
                    content.setUrl(textValues[2]);
                    content.setImgUrl(textValues[3]);
                }
            }
            // Recycled on every non-default path after the read and before the fallback.
            array.recycle();
            if (content == null) {
                content = loadSavedContent();
            }
        }
        return content;
    }
}
