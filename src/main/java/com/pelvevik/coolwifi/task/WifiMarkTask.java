/*
 * Uploads a user's mark on a Wi-Fi network to the "mark" endpoint as a persisted job that retries
 * with exponential backoff. onAdded stamps the Sticker with the last known location, stores it in
 * WifiStickerManager and posts it so the mark shows before upload; onRun refreshes the location,
 * sends the encrypted sticker and, on success, adds the returned credit and points to UserCredits.
 * A credit reward also posts a MessageEvent with the formatted amount. Both callbacks modify the
 * same Sticker instance.
 */
package com.pelvevik.coolwifi.task;

import com.pelvevik.coolwifi.R;
import com.pelvevik.coolwifi.account.UserCredits;
import com.pelvevik.coolwifi.account.TaskRuleManager;
import com.pelvevik.coolwifi.location.LocationInfo;
import com.pelvevik.coolwifi.location.LocationManager;
import com.pelvevik.coolwifi.net.ApiResponse;
import com.pelvevik.coolwifi.net.ApiResult;
import com.pelvevik.coolwifi.net.BaseHttpTask;
import com.pelvevik.coolwifi.util.IdentityManager;
import com.pelvevik.coolwifi.util.KeyboardUtils;
import com.pelvevik.coolwifi.util.ResourceUtils;
import com.pelvevik.coolwifi.wifiinfo.LocationSource;
import com.pelvevik.coolwifi.wifiinfo.Sticker;
import com.pelvevik.coolwifi.wifiinfo.WifiStickerManager;

import de.greenrobot.event.EventBus;

import com.path.android.jobqueue.Params;
import com.path.android.jobqueue.RetryConstraint;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WifiMarkTask extends BaseTask {

    private static final long serialVersionUID = 3440710168528890956L;

    private Sticker wifiInfo;

    public WifiMarkTask(Sticker wifiInfo) {
        // persist() asks the job queue to store the job, Sticker included, so a pending upload is
        // not lost with the process.
        super(new Params(BackoffDelays.DELAY_SHORT).persist().requireNetwork());
        this.wifiInfo = wifiInfo;
    }

    @Override
    public void onAdded() {
        // Runs when the job is queued; without a last location the Sticker keeps whatever
        // coordinates it already had.
        LocationInfo location = LocationManager.getInstance().getLastLocation();
        if (location != null) {
            wifiInfo.setLatitude(location.latitude);
            wifiInfo.setLongitude(location.longitude);
        }
        WifiStickerManager.getInstance().putInfo(wifiInfo);
        EventBus.getDefault().post(wifiInfo);
    }

    @Override
    public void onRun() throws Throwable {
        // A current location overrides the one set in onAdded, and the sticker is stored and
        // posted again so listeners see the new position; with none, this step is skipped.
        LocationInfo location = IdentityManager.getInstance().getCurrentLocation();
        if (location != null) {
            wifiInfo.setLatitude(location.latitude);
            wifiInfo.setLongitude(location.longitude);
            WifiStickerManager.getInstance().putInfo(wifiInfo);
            EventBus.getDefault().post(wifiInfo);
        }
        WifiMarkResult result = (WifiMarkResult) new WifiMarkRequest(
                wifiInfo).executePost();
        // Throwing hands the failure to shouldReRunOnThrowable(), which this class answers with RetryConstraint.createExponentialBackoff(rep, 1000L).
        if (result == null) {
            throw new Exception("Network error!");
        }
        // Totals change only after a parsed response; a credit of 0 adds the points with no
        // message shown.
        UserCredits.addCreditAndPoint(result.credit, result.point);
        if (result.credit > 0) {
            EventBus.getDefault().post(new MessageEvent(ResourceUtils.getString(
                    R.string.location_added_success,
                    TaskRuleManager.formatCash(result.credit))));
        }
    }

    /**
     * Replaces BaseTask's RetryConstraint.CANCEL for this task only.
     */
    @Override
    protected RetryConstraint shouldReRunOnThrowable(Throwable ex, int rep, int s) {
        // rep is the run count the queue passes in, so each further retry waits longer, starting
        // from a 1000 ms base.
        return RetryConstraint.createExponentialBackoff(rep, 1000L);
    }

    private static class WifiMarkRequest extends BaseHttpTask {

        private static final String TAG = "WifiStickerTask";
        private static final String ACTION = "mark";

        private final Sticker wifiInfo;

        public WifiMarkRequest(Sticker wifiInfo) {
            super(ACTION);
            this.wifiInfo = wifiInfo;
        }

        @Override
        protected String resolveUrl(String endPoint) {
            // Location is added to the URL the base class resolves, alongside any coordinates
            // inside the encrypted body.
            String url = super.resolveUrl(endPoint);
            return IdentityManager.getInstance().appendLocation(url);
        }

        @Override
        protected String getRequestData() {
            String jsonString = "";
            if (wifiInfo == null) {
                return jsonString;
            }
            JSONObject content = new JSONObject();
            try {
                JSONObject jsonWifi = new JSONObject();
                jsonWifi.put("mac", wifiInfo.getBssid());
                jsonWifi.put("ssid", wifiInfo.getSsid());
                jsonWifi.put("security", wifiInfo.getSecurity());
                jsonWifi.put("input_name", wifiInfo.getTag());
                // Coordinates are sent only when both are real numbers; NaN in either leaves out
                // the pair.
                if (!Double.isNaN(wifiInfo.getLatitude()) &&
                        !Double.isNaN(wifiInfo.getLongitude())) {
                    jsonWifi.put("latitude", wifiInfo.getLatitude());
                    jsonWifi.put("longitude", wifiInfo.getLongitude());
                }
                LocationSource source = wifiInfo.getItem();
                if (source != null) {
                    jsonWifi.put("name", source.getName());
                    jsonWifi.put("address", source.getAddress());
                    jsonWifi.put("source_id", source.getSourceId());
                    jsonWifi.put("source_type", source.getSourceType());
                }
                // The whole Wi-Fi object is encrypted into one string, so the body has a single
                // "content" field.
                content.put("content", KeyboardUtils.encrypt(jsonWifi.toString()));
            } catch (JSONException e) {
            }
            jsonString = content.toString();
            return jsonString;
        }

        @Override
        protected WifiMarkResult parseResult(ApiResult result,
                ApiResponse response) {
            WifiMarkResult apiResult = null;
            // A non-zero status also returns null, which onRun turns into an exception, so a
            // server refusal is retried the same way as a network error.
            if (response != null && response.getStatus() == 0) {
                List<JSONObject> dataList = response.getDataList();
                if (dataList != null && !dataList.isEmpty()) {
                    JSONObject obj = dataList.get(0);
                    if (obj != null) {
                        // The JSON "credit" value ends up in WifiMarkResult.credit and "point" in
                        // point, since the constructor takes (credit, point); optInt gives 0 for
                        // absent keys.
                        int point = obj.optInt("credit");
                        int credit = obj.optInt("point");
                        apiResult = new WifiMarkResult(point, credit);
                    }
                }
            }
            return apiResult;
        }

    }

    public static class WifiMarkResult {

        public final int credit;
        public final int point;

        private WifiMarkResult(int credit, int point) {
            this.credit = credit;
            this.point = point;
        }
    }
}
