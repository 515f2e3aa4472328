/*
 * HTTP task named "nearby" that sends the MapRegion as JSON and turns the reply into AccessPoint2
 * objects. BaseHttpTask calls getRequestData for the body and parseResult for the reply. Parsing
 * reads only the first data entry's "items" array. It keeps only access points that can be joined:
 * open ones, or ones whose password is known.
 */
package com.pelvevik.coolwifi.map;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.pelvevik.coolwifi.net.ApiResponse;
import com.pelvevik.coolwifi.net.ApiResult;
import com.pelvevik.coolwifi.net.BaseHttpTask;

public class NearbyTask extends BaseHttpTask {

    private static final String TASK_NAME = "nearby";

    private static final String TAG = "NearByTask";

    private MapRegion region;

    @Override
    protected Object parseResult(ApiResult result, ApiResponse response) {
        return parseNearby(result,response);
    }

    public NearbyTask(MapRegion region) {
        super(TASK_NAME);
        this.region = region;
    }

    @Override
    protected String getRequestData() {
        // A null region gives an empty body.
        return region == null ? "" : region.toJson();
    }

    protected List<AccessPoint2> parseNearby(ApiResult result, ApiResponse response) {
        // Status 0 marks success, and any other status returns null.
        if (response != null && response.getStatus() == 0) {
            List<JSONObject> results = response.getDataList();
            if (results != null && results.size() > 0) {
                // Only the first element of the data list is read.
                JSONObject r = results.get(0);
                if (r != null) {
                    try {
                        // getJSONArray throws when the key is missing, so a reply without "items"
                        // ends in the catch block and returns null.
                        JSONArray aps = r.getJSONArray("items");
                        if (aps != null) {
                            int size = aps.length();
                            if (size > 0) {
                                List<AccessPoint2> accessPoints = new ArrayList<AccessPoint2>();
                                for (int i = 0; i < size; i++) {
                                    JSONObject ap = aps.getJSONObject(i);
                                    if (ap != null) {
                                        // The security and password keys are required. If one
                                        // entry lacks either, the whole parse is aborted and
                                        // entries already read are dropped too.
                                        int security = ap.getInt("security");
                                        int yesPass = ap.getInt("password");
                                        // Example: security 2 with password 0 is skipped. Security
                                        // 2 with password 1 is kept and later drawn blue, and
                                        // security 0 is kept and drawn green.
                                        if (security == 0 || yesPass == 1) {
                                            AccessPoint2 accessPoint = new AccessPoint2();
                                            accessPoint.setSsid(ap.getString("ssid"));
                                            accessPoint.setSecurity(security);
                                            accessPoint.setLatitude(ap.getDouble("latitude"));
                                            accessPoint.setLongitude(ap.getDouble("longitude"));
                                            accessPoint.setPasswordKnown(yesPass == 1);
                                            // The mark and speed keys are optional and default to
                                            // an empty string and 0.
                                            accessPoint.setMark(ap.optString("mark"));
                                            accessPoint.setSpeed(ap.optInt("speed"));
                                            accessPoints.add(accessPoint);
                                        }
                                    }
                                }
                                // If every entry in the items array is filtered out, the result is
                                // an empty list rather than null.
                                return accessPoints;
                            }
                        }
                    } catch (JSONException e) {
                    }
                }
            }
        }
        return null;
    }

}
