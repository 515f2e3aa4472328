/*
 * Holds the outer envelope of an API reply: an error number, one data object, and an optional
 * error message, timestamp and request id. fromJson requires the error number and reduces an
 * array-valued data field to its first object. getNestedResponse then pulls one action object out
 * of data and hands it, or one of its sub-objects, to ApiResponse.fromJson. A missing error number
 * or a first array element that is not an object makes fromJson return null.
 */
package com.pelvevik.coolwifi.net;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiResult {

    /**
     * 功能执行成功时返回的错误码
     */
    public static final int CODE_OK = 0;

    public static final String KEY_ERR_NO = "errno";

    public static final String KEY_ERR_MSG = "errmsg";

    public static final String KEY_TIMESTAMP = "timestamp";

    public static final String KEY_REQUEST_ID = "requestid";

    public static final String KEY_DATA = "data";

    private static final String TAG = "BaseJsonData";

    private static final boolean DEBUG = false;

    /**
     * Defaults to -1 for the no-argument constructor, which never equals CODE_OK.
     */
    private int errorNo = -1;

    private JSONObject data;

    /**
     * Stays 0 when the reply has no timestamp or when it does not parse as a whole number.
     */
    private long timestamp;

    private String errorMessage;

    private String requestId;

    /**
     * 创建一个返回结果实例，此方法不会获取和保存Json数据中的其他信息，如果需要可以使用
     * {@link #ApiResult(int, JSONObject)}
     */
    public ApiResult() {
    }

    /**
     * 基于远程接口返回的结果构建一个结果实例
     *
     * @param errorNo 远程接口返回的错误码
     * @param data    远程接口返回的Json对象
     */
    public ApiResult(int errorNo, JSONObject data) {
        this.errorNo = errorNo;
        this.data = data;
    }

    /**
     * 获取接口返回的错误码
     *
     * @return 错误码
     */
    public int getErrorNo() {
        return errorNo;
    }

    /**
     * 设置一个错误码
     *
     * @param errorNo 错误码
     */
    public void setErrorNo(int errorNo) {
        this.errorNo = errorNo;
    }

    /**
     * 获取接口返回的Json数据，如果接口返回的不是Json对象而是Json数组，则只会取出Json数组中的第一个数据返回
     *
     * @return 接口返回的Json数据
     */
    public JSONObject getData() {
        return data;
    }

    /**
     * 设置一份数据
     *
     * @param data Json数据
     */
    public void setData(JSONObject data) {
        this.data = data;
    }

    /**
     * 获取接口返回的时间戳
     *
     * @return 时间戳，如果接口没有返回此数据，则该值为0
     */
    public long getTimestamp() {
        return timestamp;
    }

    /**
     * 设置时间戳
     *
     * @param timestamp 时间戳
     */
    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * 获取接口返回的错误提示信息
     *
     * @return 错误提示信息
     */
    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    /**
     * 获取远程接口返回的请求标识
     *
     * @return 请求标识
     */
    public String getRequestId() {
        return requestId;
    }

    /**
     * 设置一个请求标识
     *
     * @param requestId 请求标识
     */
    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    /**
     * 获取一个嵌套解析的返回结果
     *
     * @param action  返回结果所在的action
     * @param dataKey 返回数据的dataset在action的哪个字段下面，如果为空则默认为action
     * @return 嵌套返回结果的实例，如果Json数据中无对应的action则无法构建返回结果实例
     */
    public ApiResponse getNestedResponse(String action, String dataKey) {
        // Returns null when data is null, action is empty, the action key is absent or JSON null,
        // or its value is not an object.
        if (data != null && !TextUtils.isEmpty(action)) {
            if (data.has(action) && !data.isNull(action)) {
                JSONObject jsonData = data.optJSONObject(action);
                if (jsonData != null) {
                    if (TextUtils.isEmpty(dataKey)) {
                        return ApiResponse.fromJson(jsonData);
                    } else {
                        // A missing or non-object dataKey field gives optJSONObject null, which
                        // ApiResponse.fromJson turns into a null result.
                        return ApiResponse.fromJson(jsonData.optJSONObject(dataKey));
                    }
                }
            }
        }
        return null;
    }

    /**
     * 基于远程接口返回的JSON数据创建访问结果实例
     *
     * @param json 远程接口返回的JSON数据，如果data返回的是JSON数组则取其中第一项的数据
     * @return 访问结果的实例，若json为空则返回为空
     */
    public static ApiResult fromJson(JSONObject json) {
        ApiResult baseJsonData = null;
        if (json != null) {
            try {
                // getInt throws when errno is missing or not numeric, so such replies produce no
                // instance.
                int errorNo = json.getInt(KEY_ERR_NO);
                JSONObject data = json.optJSONObject(KEY_DATA);
                if (data == null) {
                    // An array-valued data field keeps only its first element, e.g. [{a},{b}]
                    // yields {a}; an empty array leaves data null.
                    JSONArray dataArray = json.optJSONArray(KEY_DATA);
                    if (dataArray != null && dataArray.length() > 0) {
                        // getJSONObject throws if the first element is not an object, which also
                        // leads to a null result.
                        data = dataArray.getJSONObject(0);
                    }
                }
                baseJsonData = new ApiResult(errorNo, data);

                if (json.has(KEY_ERR_MSG) && !json.isNull(KEY_ERR_MSG)) {
                    baseJsonData.setErrorMessage(json.getString(KEY_ERR_MSG));
                }

                if (json.has(KEY_TIMESTAMP) && !json.isNull(KEY_TIMESTAMP)) {
                    try {
                        // The value is read as a string and then parsed, so 123 and "123" both
                        // work, while 1.5 or text falls back to 0.
                        baseJsonData.setTimestamp(Long.parseLong(json.getString(KEY_TIMESTAMP)));
                    } catch (NumberFormatException e) {
                        baseJsonData.setTimestamp(0);
                    }

                }

                if (json.has(KEY_REQUEST_ID) && !json.isNull(KEY_REQUEST_ID)) {
                    baseJsonData.setRequestId(json.getString(KEY_REQUEST_ID));
                }
            } catch (JSONException e) {
            }
        }

        return baseJsonData;
    }

    /**
     * 基于远程接口返回的JSON字符串创建访问结果实例
     *
     * @param jsonString 远程接口返回的JSON字符串，如果data返回的是JSON数组则取其中第一项的数据
     * @return 访问结果的实例，若jsonString为空则返回为空
     */
    public static ApiResult fromJsonString(String jsonString) {
        ApiResult baseJsonData = null;
        // Empty text and malformed or non-object JSON both yield null.
        if (!TextUtils.isEmpty(jsonString)) {
            try {
                baseJsonData = fromJson(new JSONObject(jsonString));
            } catch (JSONException e) {
            }
        }
        return baseJsonData;
    }
}
