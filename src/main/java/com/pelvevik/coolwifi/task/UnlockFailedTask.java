/*
 * Each report goes to "unlockfailed". The request appends the device location to the URL and sends
 * the items inside an encrypted "content" string. The job is persisted, runs without an initial
 * delay, and is retried with exponential backoff after any failure.
 */
package com.pelvevik.coolwifi.task;

import com.pelvevik.coolwifi.net.ApiResponse;
import com.pelvevik.coolwifi.net.ApiResult;
import com.pelvevik.coolwifi.net.BaseHttpsTask;
import com.pelvevik.coolwifi.util.IdentityManager;
import com.pelvevik.coolwifi.util.KeyboardUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reports failed unlock records, given as JSON array text. An exception from executePost or a
 * null result fails the task and leads to a retry.
 */
public class UnlockFailedTask extends BaseTask {

    private final String items;

    public UnlockFailedTask(String items) {
        // Runs without an initial delay. The job is persisted by the job queue and runs only while
        // the network is available.
        super(new com.path.android.jobqueue.Params(BackoffDelays.DELAY_NONE).persist().requireNetwork());
        this.items = items;
    }

    @Override
    public void onRun() throws Throwable {
        Object result = new UnlockFailedRequest(items).executePost();
        if (result == null) {
            throw new Exception("Unlock failed report was not accepted");
        }
    }

    @Override
    protected com.path.android.jobqueue.RetryConstraint shouldReRunOnThrowable(Throwable error, int retryCount, int maxRetry) {
        // The retry delay grows with retryCount, starting from a 1000 ms base.
        return com.path.android.jobqueue.RetryConstraint.createExponentialBackoff(retryCount, 1000L);
    }

    private static class UnlockFailedRequest extends BaseHttpsTask {
        private static final String TAG = "WifiSpeedUploadTask";

        private static final String ENDPOINT = "unlockfailed";

        private final String items;

        public UnlockFailedRequest(String items) {
            super(ENDPOINT);
            this.items = items;
        }

        @Override
        protected String resolveUrl(String baseUrl) {
            String url = super.resolveUrl(baseUrl);
            // IdentityManager appends the device location to the resolved URL.
            return IdentityManager.getInstance().appendLocation(url);
        }

        @Override
        protected String getRequestData() {
            if (items == null) {
                // A null items string gives an empty body.
                return "";
            }

            JSONObject rootObject = new JSONObject();
            try {
                JSONObject infoObject = new JSONObject();
                // Text that is not a JSON array throws here and is swallowed. The body is then
                // "{}" without "content".
                infoObject.put("items", new JSONArray(items));
                // The info object is encrypted as a whole, so only "content" appears at the top
                // level.
                rootObject.put("content", KeyboardUtils.encrypt(infoObject.toString()));

            } catch (JSONException e) {
            }

            return rootObject.toString();
        }

        @Override
        protected Integer parseResult(ApiResult rawResult, ApiResponse parsedResult) {
            // Yields 0 only for status 0 with a data list. Otherwise it yields null, which makes
            // onRun() fail.
            if (parsedResult != null && parsedResult.getStatus() == 0) {
                List<JSONObject> dataList = parsedResult.getDataList();
                if (dataList != null) {
                    return 0;
                }
            }

            return null;
        }
    }
}
