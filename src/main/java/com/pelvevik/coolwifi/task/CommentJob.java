/*
 * Uploads an add or delete comment for an access point as a persisted job that needs the network
 * and retries with backoff. The constructor captures the access point, the comment level and the
 * location in a CommentAccessPoint, which CommentTask turns into the request body. A null task
 * result is thrown, so the job queue can run the job again. A non-null result calls onSuccess,
 * which builds a Sticker from the same captured data and saves it through WifiStickerManager.
 * Nothing is posted on the EventBus.
 */
package com.pelvevik.coolwifi.task;

import com.path.android.jobqueue.Params;
import com.path.android.jobqueue.RetryConstraint;
import com.pelvevik.coolwifi.location.LocationInfo;
import com.pelvevik.coolwifi.net.ApiResponse;
import com.pelvevik.coolwifi.net.ApiResult;
import com.pelvevik.coolwifi.net.BaseHttpTask;
import com.pelvevik.coolwifi.util.IdentityManager;
import com.pelvevik.coolwifi.util.KeyboardUtils;
import com.pelvevik.coolwifi.wifi.AccessPoint;
import com.pelvevik.coolwifi.wifi.AccessPointIdentity;
import com.pelvevik.coolwifi.wifiinfo.CommentLevel;
import com.pelvevik.coolwifi.wifiinfo.Sticker;
import com.pelvevik.coolwifi.wifiinfo.WifiStickerManager;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentJob extends BaseTask {

    /**
     * buildActionUrl maps these values to "add" and "del"; any other value produces an empty
     * request body.
     */
    public static final int TYPE_ADD = 1;
    public static final int TYPE_DELETE = 2;
    private static final long serialVersionUID = 32495656595887393L;

    private int type;
    private CommentAccessPoint accessPoint;

    public CommentJob(AccessPoint accessPoint, CommentLevel comment,
                      LocationInfo location, int type) {
        // persist() asks the job queue to store the job so it can be run again later, and REPORT
        // priority is used for it.
        super(new Params(JobPriority.REPORT).persist().requireNetwork());
        this.accessPoint = new CommentAccessPoint(accessPoint, comment, location);
        this.type = type;
    }

    /**
     * onSuccess does not check type, so a confirmed delete also saves the comment level into the
     * local sticker.
     */
    public void onSuccess() {
        final Sticker sticker = new Sticker();
        sticker.setApuid(accessPoint.uid);
        sticker.setSsid(accessPoint.ssid);
        sticker.setSecurity(accessPoint.security);
        sticker.setBssid(accessPoint.bssid);
        final LocationInfo location = accessPoint.location;
        if (location != null) {
            sticker.setLatitude(location.latitude);
            sticker.setLongitude(location.longitude);
        }
        sticker.setComment(accessPoint.wifiInfoData);

        WifiStickerManager.getInstance().saveInfoAndLevel(sticker);
    }

    @Override
    public void onRun() throws Throwable {
        CommentTask task = new CommentTask(accessPoint, type);
        Integer result = task.executePost();
        if (result == null) {
            // Throwing here makes the job fail, so the error reaches shouldReRunOnThrowable.
            throw new Exception("Network or server error!");
        }
        onSuccess();
    }

    @Override
    protected RetryConstraint shouldReRunOnThrowable(Throwable error, int runCount, int maxRetryCount) {
        // Every error, whatever its kind, asks for another run with a delay that grows
        // exponentially with runCount from a 1000 ms base.
        return RetryConstraint.createExponentialBackoff(runCount, 1000L);
    }

    private static class CommentTask extends BaseHttpTask<Integer> {

        private static final String TASK_NAME = "comment";
        private static final String TAG = "CommentTask";

        private final CommentAccessPoint accessPoint;
        private final int type;

        public CommentTask(CommentAccessPoint accessPoint, int type) {
            super(TASK_NAME);
            this.accessPoint = accessPoint;
            this.type = type;
        }

        @Override
        protected String resolveUrl(String baseUrl) {
            // The location data from IdentityManager is appended to the URL that the base class
            // resolves.
            return IdentityManager.getInstance().appendLocation(super.resolveUrl(baseUrl));
        }

        @Override
        protected String getRequestData() {
            String data;
            // Three cases give an empty body: no access point, an unknown type, or no comment
            // level.
            if (accessPoint == null) {
                data = "";
            } else {
                String type = buildActionUrl();
                if (type == null) {
                    data = "";
                } else {
                    CommentLevel wifiInfoData = accessPoint.wifiInfoData;
                    if (wifiInfoData == null) {
                        data = "";
                    } else {
                        JSONObject json = new JSONObject();
                        try {
                            json.put("type", type);
                            JSONObject content = new JSONObject();
                            content.put("mac", accessPoint.bssid);
                            content.put("ssid", accessPoint.ssid);
                            content.put("security", accessPoint.security);
                            // The comment is sent as the CommentLevel code. Latitude and longitude
                            // are added only when a location was captured.
                            content.put("comment", wifiInfoData.getCode());
                            LocationInfo location = accessPoint.location;
                            if (location != null) {
                                content.put("latitude", location.latitude);
                                content.put("longitude", location.longitude);
                            }
                            // The inner object is serialized, encoded and then sent as a string
                            // value, not as a nested JSON object.
                            json.put("content", KeyboardUtils.encode(content.toString()));
                        } catch (JSONException e) { }
                        data = json.toString();
                    }
                }
            }
            return data;
        }

        private String buildActionUrl() {
            if (type == CommentJob.TYPE_ADD) {
                return "add";
            } else if (type == CommentJob.TYPE_DELETE) {
                return "del";
            } else {
                return null;
            }
        }

        @Override
        protected Integer parseResult(ApiResult httpResult, ApiResponse response) {
            // Integer 0 only marks success. Null is returned for no response, a non-zero status or
            // a missing data list, while an empty list still counts as success.
            if (response == null || response.getStatus() != 0) {
                return null;
            }
            final List<JSONObject> data = response.getDataList();
            if (data == null) {
                return null;
            }
            return Integer.valueOf(0);
        }
    }

    private static class CommentAccessPoint extends AccessPointIdentity {

        private static final long serialVersionUID = -2878824578706855177L;

        final CommentLevel wifiInfoData;
        /**
         * Unlike wifiInfoData, location is not final.
         */
        LocationInfo location;

        CommentAccessPoint(AccessPoint accessPoint, CommentLevel wifiInfoData, LocationInfo location) {
            super(accessPoint);
            this.wifiInfoData = wifiInfoData;
            this.location = location;
        }
    }
}
