/*
 * A recommendation block holding an icon, a title, a launch command and a list of
 * RecommendCommodity entries, saved and loaded through FileUtils' JSON entity interfaces. fromJson
 * keeps the command object and the items array as raw JSON. getCommand and getItems parse them on
 * first use and cache the result. toJson writes the raw JSON back, so a save and reload gives the
 * same data without encoding any parsed objects again. RecommendInfoParser wraps fromJson for the
 * parser interface.
 */
package com.pelvevik.coolwifi.market;

import android.content.Intent;
import android.text.TextUtils;

import com.pelvevik.coolwifi.net.CommandParser;
import com.pelvevik.coolwifi.util.FileUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecommendInfo implements FileUtils.JsonEntity {

    private volatile String icon;
    private volatile String title;
    private Intent command;
    private volatile List<RecommendCommodity> items;
    private JSONObject commandJson;
    private JSONArray itemsJson;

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

    /**
     * Parses commandJson on the first call and caches the Intent. If parsing yields null, the next
     * call parses again. A later setCommandJson does not reset an Intent that is already cached.
     */
    public Intent getCommand() {
        if (command == null) {
            command = CommandParser.parseIntent(commandJson);
        }
        return command;
    }

    /**
     * Parses itemsJson and caches the list once it is fully parsed. Elements that fromJson rejects are stored as null
     * entries.
     */
    public List<RecommendCommodity> getItems() {
        List<RecommendCommodity> result = null;
        if (items == null) {
            try {
                // A null itemsJson returns null on every call.
                if (null != itemsJson) {
                    List<RecommendCommodity> list = new ArrayList<RecommendCommodity>();
                    final int size = itemsJson.length();
                    // getJSONObject throws if an element is not an object, which ends the loop;
                    // items stays null, so the next call tries again.
                    for (int i = 0; i < size; i++) {
                        RecommendCommodity item = RecommendCommodity
                                .fromJson(itemsJson.getJSONObject(i));
                        list.add(item);
                    }
                    items = list;
                    result = list;
                }
            } catch (JSONException e) {
                // 解析失败时返回null
            }
        } else {
            // 已解析过，返回缓存的列表
            result = items;
        }

        return result;
    }

    void setCommandJson(JSONObject command) {
        this.commandJson = command;
    }

    public JSONObject getCommandJson() {
        return commandJson;
    }

    void setItemsJson(JSONArray items) {
        this.itemsJson = items;
    }

    public JSONArray getItemsJson() {
        return itemsJson;
    }

    // ====Static parser====
    public static RecommendInfo parseJson(String json) {
        RecommendInfo info = null;
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject obj = new JSONObject(json);
                info = RecommendInfo.fromJson(obj);
            } catch (JSONException e) {
                // 格式不合法时返回null
            }
        }
        return info;
    }

    public static RecommendInfo fromJson(JSONObject obj) {
        RecommendInfo info = null;
        if (obj != null) {
            try {
                info = new RecommendInfo();
                info.setIcon(obj.optString("icon"));
                info.setTitle(obj.optString("title"));
                // optJSONObject and optJSONArray return null when the key is missing or holds
                // another type, so both raw fields may be null.
                info.setCommandJson(obj.optJSONObject("command"));
                info.setItemsJson(obj.optJSONArray("items"));
            } catch (Exception e) {
                info = null;
            }
        }
        return info;
    }

    @Override
    public JSONObject toJson() {
        JSONObject obj = new JSONObject();
        try {
            // JSONObject.put with a null value removes the key, so a missing command or items list
            // is simply absent from the output.
            obj.put("icon", icon);
            obj.put("title", title);
            obj.put("command", getCommandJson());
            obj.put("items", getItemsJson());
        } catch (JSONException e) {
            e.printStackTrace();
            obj = null;
        }
        return obj;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("MarketRecommendInfo [icon:");
        sb.append(icon);
        sb.append(",title:");
        sb.append(title);
        sb.append(",items:");
        // This prints the cached list, which stays null until getItems has parsed it.
        sb.append(items);
        sb.append("]");
        return sb.toString();
    }

    /**
     * Parser that lets FileUtils rebuild a RecommendInfo from a stored JSON object; parse returns
     * null on any exception.
     */
    public static class RecommendInfoParser implements FileUtils.JsonEntityParser {

        @Override
        public FileUtils.JsonEntity parseEntity(JSONObject jsonObj) {
            return parse(jsonObj);
        }

        public RecommendInfo parse(JSONObject jsonObj) {
            RecommendInfo info = null;
            try {
                info = RecommendInfo.fromJson(jsonObj);
            } catch (Exception e) {
                // 解析失败时返回null
            }
            return info;
        }

    }

}
