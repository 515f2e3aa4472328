/*
 * Reports one access point to the server, either as a password share to "apshare" or as a plain
 * upload to "apupload". The job is persisted and retried with exponential backoff. onRun() sends
 * the request and throws when there is no result, which triggers a retry. A non-empty server
 * message is then posted instead of any other handling. Otherwise a share applies credits and sets
 * the WifiStickerManager sticky flag, and a saved record with a password sets that flag when the
 * upload succeeds. The request encrypts the AP fields into a single "content" string and appends
 * the device location to the URL.
 */
package com.pelvevik.coolwifi.task;

import android.text.TextUtils;

import de.greenrobot.event.EventBus;

import com.pelvevik.coolwifi.R;
import com.pelvevik.coolwifi.account.TaskRuleManager;
import com.pelvevik.coolwifi.account.UserCredits;
import com.pelvevik.coolwifi.location.LocationInfo;
import com.pelvevik.coolwifi.net.ApiResponse;
import com.pelvevik.coolwifi.net.ApiResult;
import com.pelvevik.coolwifi.net.BaseHttpsTask;
import com.pelvevik.coolwifi.util.IdentityManager;
import com.pelvevik.coolwifi.util.KeyboardUtils;
import com.pelvevik.coolwifi.util.ResourceUtils;
import com.pelvevik.coolwifi.wifi.AccessPoint;
import com.pelvevik.coolwifi.wifi.AccessPointIdentity;
import com.pelvevik.coolwifi.wifi.keyexchange.KeyShareManager;
import com.pelvevik.coolwifi.wifiinfo.WifiStickerManager;

import java.io.Serializable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ApInfoUploadTask extends BaseTask {

    private static final long serialVersionUID = -3471269517184721876L;

    private final ApInfo apInfo;

    private final boolean share;

    private final boolean saveRecord;

    public ApInfoUploadTask(ApInfo apInfo, boolean share, boolean saveRecord) {
        // Runs without an initial delay. The job is persisted by the job queue and runs only while
        // the network is available.
        super(new com.path.android.jobqueue.Params(BackoffDelays.DELAY_NONE).persist().requireNetwork());

        // apInfo is required because onRun() and the request read its fields directly.
        if (apInfo == null) {
            throw new IllegalArgumentException("Param apInfo cannot be null!");
        }

        this.apInfo = apInfo;
        this.share = share;
        this.saveRecord = saveRecord;
    }

    @Override
    public void onRun() throws Throwable {
        ApInfoResult result = (ApInfoResult)new ApInfoRequest(apInfo, share, saveRecord)
                .executePost();
        if (result == null) {
            // The exception is passed to shouldReRunOnThrowable, which schedules a retry.
            throw new Exception("Network error!");
        }

        // A server message wins over every other branch. Credits are not applied and no sticky
        // flag is set, even when the status is 0.
        if (!TextUtils.isEmpty(result.message)) {
            EventBus.getDefault().post(new MessageEvent(result.message));

        } else if (share) {
            // Status 0 applies the credit and goes on to set the sticky flag. CODE_ALREADY_SHARED
            // sets the flag without any credit. Every other status returns without setting the
            // flag.
            switch (result.status) {
                case 0:
                    UserCredits.addCreditAndPoint(result.credit, result.point);
                    // The key-share refresh, the toast message and the CreditChangeEvent happen
                    // only for a positive credit. A zero-credit success skips all three.
                    if (result.credit > 0) {
                        KeyShareManager.refresh();
                        MessageEvent messageEvent = new MessageEvent(
                                ResourceUtils.getString(R.string.wifi_password_share_success,
                                        TaskRuleManager.centsToYuan(result.credit)));
                        EventBus.getDefault().post(messageEvent);
                        EventBus.getDefault().post(new CreditChangeEvent(result.credit, result.point));
                    }
                    break;
                case ApInfoResult.CODE_ALREADY_SHARED:
                    break;
                default:
                    return;
            }

            WifiStickerManager.getInstance().setStickyFlag(apInfo.uid, true);

        } else if (saveRecord && !TextUtils.isEmpty(apInfo.password)) {
            if (result.status == 0) {
                WifiStickerManager.getInstance().setStickyFlag(apInfo.uid, true);
            }
        }
    }

    @Override
    protected com.path.android.jobqueue.RetryConstraint shouldReRunOnThrowable(Throwable error, int retryCount, int maxRetry) {
        // The retry delay grows with retryCount, starting from a 1000 ms base.
        return com.path.android.jobqueue.RetryConstraint.createExponentialBackoff(retryCount, 1000L);
    }

    private static class ApInfoRequest extends BaseHttpsTask {
        private static final String TAG = "ApInfoUploadTask";

        private final ApInfo apInfo;

        private final boolean share;

        private final boolean withPassword;

        ApInfoRequest(ApInfo apInfo, boolean share, boolean withPassword) {
            // The share flag picks the endpoint before the base class is built.
            super(endpointFor(share));
            this.apInfo = apInfo;
            this.share = share;
            // onRun() passes its saveRecord flag here. The flag decides whether a plain upload
            // includes the key.
            this.withPassword = withPassword;
        }

        private static String endpointFor(boolean share) {
            return share ? "apshare" : "apupload";
        }

        @Override
        protected String resolveUrl(String baseUrl) {
            String url = super.resolveUrl(baseUrl);
            // IdentityManager appends the device location to the resolved URL.
            return IdentityManager.getInstance().appendLocation(url);
        }

        @Override
        protected String getRequestData() {
            if (apInfo == null) {
                return "";
            }

            JSONObject rootObject = new JSONObject();
            try {
                JSONObject infoObject = new JSONObject();
                infoObject.put("mac", apInfo.bssid);
                infoObject.put("ssid", apInfo.ssid);
                infoObject.put("security", apInfo.security);
                if (apInfo.location != null) {
                    infoObject.put("latitude", apInfo.location.latitude);
                    infoObject.put("longitude", apInfo.location.longitude);
                }

                // A password counts only when it is non-empty and the security value is 2 or 1.
                // For any other security value the key is never sent.
                boolean hasPassword = !TextUtils.isEmpty(apInfo.password) && (
                        apInfo.security == 2
                        || apInfo.security == 1);
                // A share sends only the key. An upload sends a 0/1 "password" flag, sends the key
                // only when withPassword is set, and sends speed only when it is positive.
                // Example: security 1, password "x", withPassword false gives "password":1 and no
                // key.
                if (share) {
                    if (hasPassword) {
                        infoObject.put("key", apInfo.password);
                    }
                } else {
                    infoObject.put("password", hasPassword ? 1 : 0);
                    if (hasPassword && withPassword) {
                        infoObject.put("key", apInfo.password);
                    }
                    if (apInfo.speed > 0) {
                        infoObject.put("speed", apInfo.speed);
                    }
                }

                // The whole info object is encrypted into one string, so the server sees only
                // "content" at the top level.
                rootObject.put("content", KeyboardUtils.encrypt(infoObject.toString()));

            } catch (JSONException e) {
            }

            return rootObject.toString();
        }

        @Override
        protected ApInfoResult parseResult(ApiResult rawResult, ApiResponse parsedResult) {
            ApInfoResult result = new ApInfoResult();
            if (parsedResult == null) {
                return result;
            }

            // The message is stored even for error statuses, which lets onRun() show the server's
            // explanation.
            result.message = parsedResult.getMsg();
            result.status = parsedResult.getStatus();
            if (result.status != 0) {
                return result;
            }

            List<JSONObject> dataList = parsedResult.getDataList();
            if (dataList != null && !dataList.isEmpty()) {
                JSONObject object = dataList.get(0);
                // optInt gives 0 when credit or point is missing from the reply.
                result.credit = object.optInt("credit");
                result.point = object.optInt("point");
            }

            return result;
        }
    }

    public static class ApInfo extends AccessPointIdentity implements Serializable {
        private static final long serialVersionUID = 1398739967664591165L;

        /**
         * These fields are package-private because ApInfoRequest and onRun() read them directly.
         */
        final String password;

        final long speed;

        final LocationInfo location;

        public ApInfo(AccessPoint ap, String pwd, long speed, LocationInfo location) {
            super(ap);
            this.password = pwd;
            this.speed = speed;
            this.location = location;
        }
    }

    private static class ApInfoResult {
        /**
         * When the server returns this status, onRun() still sets the sticky flag but gives no
         * credit.
         */
        static final int CODE_ALREADY_SHARED = 1011;

        String message;

        int status = -1;
        int credit = 0;
        int point = 0;
    }
}
