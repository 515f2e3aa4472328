/*
 * Wraps one nested reply object from the API. fromJson reads the status, version and message, then
 * turns the dataset field into both a list of objects and a JSON array, whether the server sent an
 * array or a single object. fromJsonString parses text first and yields null on empty or malformed
 * input. Fields are set only through the package-private setters, so code outside the package can
 * only read them.
 */
package com.pelvevik.coolwifi.net;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiResponse {

    /**
     * 成功时返回的状态码
     */
    public static final int STATUS_OK = 0;

    /**
     * 未设置时返回的状态码
     */
    public static final int STATUS_NONE = -1;

    public static final String KEY_STATUS = "status";

    public static final String KEY_VERSION = "version";

    public static final String KEY_MSG = "msg";

    public static final String KEY_DATASET = "dataset";

    public static final String KEY_ITEMS = "items";

    private static final boolean DEBUG = false;

    /**
     * Stays STATUS_NONE when the status key is missing, which keeps that case apart from
     * STATUS_OK.
     */
    private int status = STATUS_NONE;

    private int version = 0;

    private String msg = null;

    /**
     * Null when the dataset key is absent or holds neither an object nor an array.
     */
    private List<JSONObject> dataList;

    private JSONArray dataArray;

    /**
     * 获取返回结果中的状态码
     *
     * @return 返回状态码，详见{@link ApiResponse 的STATUS_开头的常量}
     */
    public int getStatus() {
        return status;
    }

    void setStatus(int status) {
        this.status = status;
    }

    public int getVersion() {
        return version;
    }

    void setVersion(int version) {
        this.version = version;
    }

    public String getMsg() {
        return msg;
    }

    void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * 获取返回结果的Json列表
     *
     * @return 返回Json列表
     */
    public List<JSONObject> getDataList() {
        return dataList;
    }

    void setDataList(List<JSONObject> dataList) {
        this.dataList = dataList;
    }

    /**
     * 获取返回结果的Json数组
     *
     * @return 返回Json数组
     */
    public JSONArray getDataArray() {
        return dataArray;
    }

    void setDataArray(JSONArray dataArray) {
        this.dataArray = dataArray;
    }

    /**
     * 基于Json对象创建一个返回结果实例
     */
    public static ApiResponse fromJson(JSONObject json) {
        ApiResponse response = null;
        if (json != null) {
            response = new ApiResponse();
            response.setStatus(json.optInt(KEY_STATUS, STATUS_NONE));
            response.setVersion(json.optInt(KEY_VERSION));
            response.setMsg(json.optString(KEY_MSG, null));

            // Both shapes are probed up front; at most one of them is non-null for a given key.
            JSONObject jsonData = json.optJSONObject(KEY_DATASET);
            List<JSONObject> dataList = null;
            JSONArray jsonDataArray = json.optJSONArray(KEY_DATASET);
            // Array elements that are not objects are skipped in the list, but the stored array
            // keeps them. For example, [{..}, 3, {..}] gives a two-entry list and a three-entry
            // array.
            if (jsonDataArray != null) {
                dataList = new ArrayList<JSONObject>();
                JSONObject dataItem;
                for (int i = 0, size = jsonDataArray.length(); i < size; i++) {
                    dataItem = jsonDataArray.optJSONObject(i);
                    if (dataItem != null) {
                        dataList.add(dataItem);
                    }
                }
            } else if (jsonData != null) {
                // A single object is wrapped so callers get a one-element list and a matching
                // one-element array.
                dataList = new ArrayList<JSONObject>(1);
                dataList.add(jsonData);
                jsonDataArray = new JSONArray(dataList);
            }
            response.setDataList(dataList);
            response.setDataArray(jsonDataArray);
        }
        return response;
    }

    /**
     * 基于Json字符串创建一个返回结果实例
     */
    public static ApiResponse fromJsonString(String json) {
        // Empty text, malformed JSON and a top level that is not an object all end in null, since
        // the JSONException is swallowed.
        if (!TextUtils.isEmpty(json)) {
            try {
                return fromJson(new JSONObject(json));
            } catch (JSONException e) {
            }
        }
        return null;
    }

}
