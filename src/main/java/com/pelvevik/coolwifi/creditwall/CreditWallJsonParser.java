package com.pelvevik.coolwifi.creditwall;

import com.pelvevik.coolwifi.net.JsonParser;

import org.json.JSONException;
import org.json.JSONObject;

final class CreditWallJsonParser implements JsonParser {

    @Override
    public Object parse(JSONObject json) throws JSONException {
        return parseItem(json);
    }

    /**
     * Null input gives null. id, pkg_name, version_code, download_url and name are required, and a
     * missing one throws JSONException. Missing optional fields become "" for strings, 0 for
     * rating, credit and point, and -1 for activate_time.
     */
    public CreditWallItem parseItem(JSONObject jsonObject) throws JSONException {
        CreditWallItem item;
        if (jsonObject == null) {
            item = null;
        } else {
            item = new CreditWallItem();
            item.id = jsonObject.getString("id");
            item.pkgName = jsonObject.getString("pkg_name");
            item.versionCode = jsonObject.getInt("version_code");
            item.downloadUrl = jsonObject.getString("download_url");
            item.detailUrl = jsonObject.optString("detail_url");
            item.name = jsonObject.getString("name");
            item.description = jsonObject.optString("description");
            item.image = jsonObject.optString("image");
            item.rating = (float) jsonObject.optDouble("rating", 0);
            item.credit = jsonObject.optInt("credit");
            item.point = jsonObject.optInt("point");
            item.activateTime = jsonObject.optLong("activate_time", -1L);
        }
        return item;
    }
}
