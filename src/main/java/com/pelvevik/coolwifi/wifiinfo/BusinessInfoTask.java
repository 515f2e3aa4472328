/*
 * Requests nearby business location entries for one access point and parses the reply.
 * getRequestData builds a JSON body from the location, the limit and the AP fields. parseResult
 * hands the response to parseItems, which returns the item list and also fills owner, mark,
 * occupied and marked from the first data object. The getters and buildActionUrl therefore hold
 * their defaults (null, false) until a response has been parsed. Call setLimit before the body is
 * built for it to take effect.
 */
package com.pelvevik.coolwifi.wifiinfo;

import android.text.TextUtils;

import com.pelvevik.coolwifi.account.Account;
import com.pelvevik.coolwifi.location.LocationInfo;
import com.pelvevik.coolwifi.net.ApiResponse;
import com.pelvevik.coolwifi.net.ApiResult;
import com.pelvevik.coolwifi.net.BaseHttpTask;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商家数据相关信息拉取类
 */
public class BusinessInfoTask extends BaseHttpTask {
    private static final String TAG = "BusinessInfoTask";

    private static final String TYPE_LOCATION = "location";

    private final String apuid;
    private final String ssid;
    private final int security;

    private final LocationInfo location;
    /**
     * Number of entries asked for in the request; 20 unless setLimit changes it.
     */
    private int limit = 20;

    private Account owner;
    private boolean occupied = false;
    private String mark;
    private boolean marked = false;

    @Override
    protected Object parseResult(ApiResult result, ApiResponse response) {
        return parseItems(result, response);
    }

    public BusinessInfoTask(String apuid, String ssid, int security, LocationInfo location) {
        super(TYPE_LOCATION);
        this.apuid = apuid;
        this.ssid = ssid;
        this.security = security;
        this.location = location;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    @Override
    protected String getRequestData() {
        String data = "";
        // Without a location the method returns an empty string instead of a JSON body.
        if (location == null) {
            return data;
        }
        JSONObject obj = new JSONObject();
        try {
            obj.put("latitude", location.latitude);
            obj.put("longitude", location.longitude);
            obj.put("radius", location.radius);
            obj.put("limit", limit);
            obj.put("apuid", apuid);
            obj.put("ssid", ssid);
            obj.put("security", security);
        } catch (JSONException e) {
            // Ignored
        }
        // The body carries seven keys, e.g.
        // {"latitude":..,"longitude":..,"radius":..,"limit":20,"apuid":..,"ssid":..,"security":..}.
        return obj.toString();
    }

    /**
     * 解析服务端返回的数据
     *
     * @param result 数据请求结果
     * @param response 服务器返回的内容
     * @return 返回内容列表
     */
    protected List<LocationSource> parseItems(ApiResult result, ApiResponse response) {
        List<LocationSource> items = null;
        if (response == null) {
            return items;
        }

        // Any non-zero status yields null without touching the owner or mark state.
        if (response.getStatus() != 0) {
            return null;
        }

        List<JSONObject> dataChunk = response.getDataList();
        if (dataChunk != null && dataChunk.size() > 0) {
            // Only the first data object is read. The owner and marked flags are parsed before the
            // items, so they are set even when there is no items array; in that case null is
            // returned.
            JSONObject resp = dataChunk.get(0);
            parseOwner(resp);
            parseMarked(resp);
            JSONArray array = resp.optJSONArray("items");
            if (array != null) {
                final int size = array.length();
                items = new ArrayList<LocationSource>(size);
                for (int i = 0; i < size; i++) {
                    try {
                        // An entry that is not a JSON object, or that LocationSource cannot parse,
                        // is skipped, so the list can be shorter than the array.
                        items.add(LocationSource.fromJson(array.getJSONObject(i)));
                    } catch (JSONException e) {
                        // Ignored
                    }
                }
            }
        }

        return items;
    }

    private void parseOwner(JSONObject itemsObj) {
        // occupied is set again on every parse; when it is 0 or missing, owner and mark are left
        // as they were.
        occupied = itemsObj.optInt("occupied") != 0;
        if (!occupied) {
            return;
        }

        JSONObject ownerObj = itemsObj.optJSONObject("owner");
        if (ownerObj == null) {
            return;
        }

        String accountUid = null;
        int accountType = -1;
        String loginStr = ownerObj.optString("login");

        // login 格式为 "<类型>_<uid>"
        int sepIndex = loginStr.indexOf('_');
        // login must look like "<type>_<uid>" with both parts non-empty, e.g. "2_abc" gives type 2
        // and uid "abc"; "_abc" and "2_" are rejected.
        if (sepIndex > 0 && sepIndex < loginStr.length() - 1) {
            String type = loginStr.substring(0, sepIndex);
            try {
                // A non-numeric type such as "qq_abc" leaves accountType at -1, so no owner is
                // built.
                accountType = Integer.parseInt(type);
            } catch (NumberFormatException e) {
                // Ignored
            }
            accountUid = loginStr.substring(sepIndex + 1, loginStr.length());
        }
        if (accountType != -1 && !TextUtils.isEmpty(accountUid)) {
            owner = new Account();
            owner.setType(accountType);
            owner.setUid(accountUid);
            String nickName = ownerObj.optString("nickname").trim();
            owner.setName(nickName);
        }
        // The mark is stored even when the login could not be turned into an owner.
        mark = ownerObj.optString("mark");
    }

    private void parseMarked(JSONObject result) {
        marked = result.optInt("marked") != 0;
    }


    /**
     * True only when the last parsed response reported the business as occupied.
     */
    public boolean buildActionUrl() {
        if (!occupied) {
            return false;
        }
        return true;
    }

    /**
     * 返回该商家的所有者信息
     *
     * @return 所有者
     */
    public Account getOwner() {
        return owner;
    }

    /**
     * 返回所有者的标记内容
     *
     * @return 标记内容
     */
    public String getMark() {
        return mark;
    }

    /**
     * 返回是否已被标记
     */
    public boolean isMarked() {
        return marked;
    }
}
