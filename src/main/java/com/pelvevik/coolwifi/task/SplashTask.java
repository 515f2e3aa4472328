/*
 * Asks the server for the splash configuration and, if it names an image URL, hands that URL and
 * the reply's timestamp to SplashDownloader. The request sends the stored "start_config_timestamp"
 * preference as "last_query", to a URL with the device location appended. The parser reads "url"
 * from the first data object. Nothing is posted on EventBus.
 */
package com.pelvevik.coolwifi.task;

import android.text.TextUtils;

import com.pelvevik.coolwifi.net.ApiResponse;
import com.pelvevik.coolwifi.net.ApiResult;
import com.pelvevik.coolwifi.net.BaseHttpTask;
import com.pelvevik.coolwifi.splash.SplashDownloader;
import com.pelvevik.coolwifi.util.IdentityManager;
import com.pelvevik.coolwifi.util.Prefs;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import com.path.android.jobqueue.Params;

public class SplashTask extends BaseTask {

    public SplashTask() {
        super(new Params(BackoffDelays.DELAY_NONE).requireNetwork());
    }

    @Override
    public void onRun() throws Throwable {
        // The cast relies on parseResponse, which always returns a SplashConfig, empty when the
        // response is missing or failed.
        SplashConfig config = (SplashConfig) new SplashRequest().executePost();
        // isEmpty also covers a null url, which is what any failed or empty reply leaves.
        if (!TextUtils.isEmpty(config.url)) {
            SplashDownloader.download(config.url, config.timestamp);
        }
    }

    private static class SplashRequest extends BaseHttpTask {
        private static final String SPLASH_NAME = "splash";
        private static final String LAST_QUERY_KEY = "last_query";
        private static final String URL_KEY = "url";

        SplashRequest() {
            super(SPLASH_NAME);
        }

        @Override
        protected String getRequestData() {
            final long time = Prefs.getLong("start_config_timestamp", 0L);
            final JSONObject root = new JSONObject();
            try {
                root.put(LAST_QUERY_KEY, time);
            } catch (JSONException e) {
                // Never happen.
            }
            return root.toString();
        }

        @Override
        protected Object parseResult(ApiResult result, ApiResponse response) {
            return parseResponse(result, response);
        }

        protected SplashConfig parseResponse(ApiResult result, ApiResponse response) {
            final SplashConfig config = new SplashConfig();
            if (response != null) {
                // Recorded, but onRun does not read it.
                config.status = response.getStatus();
                if (response.getStatus() == 0) {
                    final List<JSONObject> dataList = response.getDataList();
                    if (dataList == null || dataList.isEmpty()) {
                        return config;
                    }

                    final JSONObject data = dataList.get(0);
                    if (data != null) {
                        try {
                            // If "url" is missing, getString throws before either field is set, so
                            // url stays null and timestamp stays 0.
                            config.url = data.getString(URL_KEY);
                            config.timestamp = result.getTimestamp();
                        } catch (JSONException e) {
                            // Never happen
                        }
                    }
                }
            }
            return config;
        }

        @Override
        protected String resolveUrl(String base) {
            final String url = super.resolveUrl(base);
            return IdentityManager.getInstance().appendLocation(url);
        }
    }

    /**
     * Defaults are status 0, url null and timestamp 0, so a missing response looks like status 0
     * with no URL.
     */
    private static class SplashConfig {
        public int status;
        public String url;
        public long timestamp;
    }
}
