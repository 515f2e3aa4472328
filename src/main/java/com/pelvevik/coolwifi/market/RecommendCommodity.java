/*
 * A recommended commodity entry: an icon URL, a title and an Intent to launch, parsed from JSON.
 * parseJson turns a string into a JSONObject and fromJson reads the fields, with CommandParser
 * turning the command object into an Intent. Both parsers return null on empty or malformed input
 * instead of throwing.
 */
package com.pelvevik.coolwifi.market;

import android.content.Intent;
import android.text.TextUtils;

import com.pelvevik.coolwifi.net.CommandParser;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推荐商品信息封装
 * 
 */
public class RecommendCommodity implements Serializable {

    private static final long serialVersionUID = -2132305360144742979L;

    /**
     * The fields are volatile so that values set on one thread are seen by readers on another.
     */
    private volatile String icon; // 图标
    private volatile String title; // 介绍
    /**
     * This field is transient, so a deserialized copy has a null command and keeps only the icon
     * and title.
     */
    private transient volatile Intent command; // 指令

    // ====Getter/Setter====
    void setIcon(String icon) {
        this.icon = icon;
    }

    public String getIcon() {
        return icon;
    }

    void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    void setCommand(Intent command) {
        this.command = command;
    }

    public Intent getCommand() {
        return command;
    }

    // ====Static parser====
    public static RecommendCommodity parseJson(String json) {
        RecommendCommodity info = null;
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject obj = new JSONObject(json);
                info = RecommendCommodity.fromJson(obj);
            } catch (JSONException e) {
                // 格式不合法时返回null
            }
        }
        return info;
    }

    public static RecommendCommodity fromJson(JSONObject obj) {
        RecommendCommodity info = null;
        if (obj != null) {
            try {
                info = new RecommendCommodity();
                // optString returns an empty string, not null, for a missing key, so after parsing
                // the icon and title are never null.
                info.setIcon(obj.optString("icon"));
                info.setTitle(obj.optString("title"));
                // Any exception thrown while parsing the command discards the whole entry, and
                // null is returned.
                info.setCommand(CommandParser.parseIntent(obj
                        .optJSONObject("command")));
            } catch (Exception e) {
                info = null;
            }
        }
        return info;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("MarketRecommendCommodityInfo [icon:");
        sb.append(icon);
        sb.append(",title:");
        sb.append(title);
        sb.append(",intent:");
        sb.append(command);
        sb.append("]");
        return sb.toString();
    }

}
