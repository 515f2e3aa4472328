/*
 * Uploads speed measurements to "speedupload", given as JSON array text. The job is persisted and
 * runs without an initial delay. The request appends the device location to the URL and wraps the
 * items in an encrypted "content" string. onRun() discards the parsed result, so a server error or
 * a null result does not fail the job. Only an exception thrown by executePost does.
 */
package com.pelvevik.coolwifi.task;

import com.pelvevik.coolwifi.net.ApiResponse;
import com.pelvevik.coolwifi.net.ApiResult;
import com.pelvevik.coolwifi.net.BaseHttpTask;
import com.pelvevik.coolwifi.util.IdentityManager;
import com.pelvevik.coolwifi.util.KeyboardUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SpeedUploadTask extends BaseTask {

    private static final long serialVersionUID = -6737782643526072791L;

    private final String speedItems;

    public SpeedUploadTask(String speedItems) {
        super(new com.path.android.jobqueue.Params(BackoffDelays.DELAY_NONE).persist().requireNetwork());
        this.speedItems = speedItems;
    }

    @Override
    public void onRun() throws Throwable {
        // The return value is ignored. A rejected upload is neither retried nor reported.
        new SpeedUploadRequest(speedItems).executePost();
    }

    private static class SpeedUploadRequest extends BaseHttpTask {
        private static final String TAG = "WifiSpeedUploadTask";

        private static final String ENDPOINT = "speedupload";

        private final String items;

        public SpeedUploadRequest(String items) {
            super(ENDPOINT);
            this.items = items;
        }

        @Override
        protected String resolveUrl(String baseUrl) {
            String url = super.resolveUrl(baseUrl);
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
                // Text that is not a JSON array throws here, and the exception is swallowed.
                // Example: items "abc" leaves rootObject empty, so the body is "{}".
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
            // Gives 0 only for status 0 with a non-null data list. Any other reply gives null,
            // which onRun() ignores.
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
