/*
 * HTTP task named apinfo that asks the server about access points and parses the reply into
 * (apuid, ApDetail) pairs. getRequestData builds the body from the given access points. When that
 * list is null or empty, it uses a string stored earlier through prepareRequest instead. It then
 * adds the last saved query timestamp and encodes the item list. The request URL is signed through
 * IdentityManager. A successful parse saves the reply's timestamp in Prefs, and the next request
 * sends it back as last_query.
 */
package com.pelvevik.coolwifi.wifiinfo;

import android.text.TextUtils;
import android.util.Pair;

import com.pelvevik.coolwifi.net.ApiResponse;
import com.pelvevik.coolwifi.net.ApiResult;
import com.pelvevik.coolwifi.net.BaseHttpTask;
import com.pelvevik.coolwifi.util.IdentityManager;
import com.pelvevik.coolwifi.util.KeyboardUtils;
import com.pelvevik.coolwifi.util.Prefs;
import com.pelvevik.coolwifi.wifi.AccessPoint;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApInfoTask extends BaseHttpTask {
    private static final String TAG = "AccessPointInfoTask";
    private static final boolean DEBUG = false;

    private static final String TASK_NAME = "apinfo";
    /**
     * Prefs key holding the reply timestamp from the last parse that found an items array.
     */
    private static final String TIMESTAMP_KEY = "apinfo_timestamp";

    private final List<AccessPoint> accessPoints;
    /**
     * Fallback item string, used only when accessPoints is null or empty.
     */
    private String cachedItems = null;

    public ApInfoTask(List<AccessPoint> accessPoints) {
        super(TASK_NAME);
        this.accessPoints = accessPoints;
    }

    /**
     * Supplies an already serialised item list for a task built without access points. It must be
     * called before the request body is built.
     */
    public void prepareRequest(String items) {
        cachedItems = items;
    }

    @Override
    protected String resolveUrl(String url) {
        return IdentityManager.getInstance().signUrl(super.resolveUrl(url));
    }

    @Override
    protected String getRequestData() {
        String items;
        if (accessPoints != null && !accessPoints.isEmpty()) {
            JSONArray apArray = new JSONArray();
            // Each access point contributes ssid, security and mac. One that fails to serialise is
            // left out rather than aborting the whole body.
            for (AccessPoint ap : accessPoints) {
                JSONObject jAp = new JSONObject();
                try {
                    jAp.put("ssid", ap.getSsid());
                    jAp.put("security", ap.security);
                    jAp.put("mac", ap.getBssid());
                    apArray.put(jAp);
                } catch (JSONException e) {
                    // Ignored
                }
            }
            items = apArray.toString();
        } else {
            // Without prepareRequest this is null, which leads to an empty body below.
            items = cachedItems;
        }

        String data = "";
        // With no items at all, the body is the empty string and last_query is not sent.
        if (!TextUtils.isEmpty(items)) {
            JSONObject rootObj = new JSONObject();
            try {
                // 0 is sent when no query has been saved yet.
                rootObj.put("last_query", getLastQueryTime());
                // The item list is sent as an encoded string rather than as nested JSON.
                rootObj.put("items", KeyboardUtils.encode(items));
            } catch (JSONException e) {
                // Ignored
            }
            data = rootObj.toString();
        }
        return data;
    }

    @Override
    protected Object parseResult(ApiResult rawData, ApiResponse response) {
        return parseResponse(rawData, response);
    }

    protected List<Pair<String, ApDetail>> parseResponse(ApiResult rawResult,
                                                         ApiResponse response) {
        List<Pair<String, ApDetail>> list = null;
        // Only status 0 is parsed, and only the first data object is read. A nonzero status, an
        // empty data list or a missing items array yields null. An items array with no usable
        // entries yields an empty list.
        if (response != null && response.getStatus() == 0) {
            List<JSONObject> dataList = response.getDataList();
            if (dataList != null && !dataList.isEmpty()) {
                JSONObject jData = dataList.get(0);
                JSONArray items = jData.optJSONArray("items");
                if (items != null) {
                    final int len = items.length();
                    list = new ArrayList<Pair<String, ApDetail>>(len);
                    ApDetail detail;
                    for (int i = 0; i < len; i++) {
                        JSONObject jInfo = items.optJSONObject(i);
                        if (jInfo != null) {
                            try {
                                // apuid and password are required: if either is missing or
                                // mistyped, that item throws and is dropped. The other fields fall
                                // back to defaults: speed 0, mark null, comment NONE, count 0,
                                // connectivity 0, security score -1.
                                String key = jInfo.getString("apuid");
                                detail = new ApDetail();
                                // Any nonzero password value counts as known, so 2 gives true and
                                // 0 gives false.
                                detail.setPasswordKnown(jInfo.getInt("password") != 0);
                                detail.setSpeed(jInfo.optInt("speed"));
                                detail.setMark(jInfo.optString("mark", null));
                                detail.setComment(CommentLevel.fromCode(
                                        jInfo.optInt("comment", CommentLevel.NONE.getCode())));
                                detail.setCommentCount(jInfo.optInt("comment_count"));
                                detail.setConnectivity(jInfo.optInt("connectivity", 0));
                                detail.setSecurityScore(jInfo.optInt("security_score", -1));
                                list.add(new Pair<String, ApDetail>(key, detail));
                            } catch (JSONException e) {
                                // Ignored
                            }
                        }
                    }
                    // The timestamp is saved whenever the items array exists, even if every item
                    // was dropped.
                    saveLastQueryTime(rawResult.getTimestamp());
                }
            }
        }
        return list;
    }

    @Override
    protected Object getDefaultResult() {
        // The default result comes from buildActionUrl, which returns null here. As a protected
        // method it can be overridden.
        return buildActionUrl();
    }

    protected List<Pair<String, ApDetail>> buildActionUrl() {
        return null;
    }

    private static long getLastQueryTime() {
        return Prefs.getLong(TIMESTAMP_KEY, 0L);
    }

    private static void saveLastQueryTime(long time) {
        Prefs.putLong(TIMESTAMP_KEY, time);
    }
}
