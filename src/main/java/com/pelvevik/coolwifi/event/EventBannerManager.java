package com.pelvevik.coolwifi.event;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.path.android.jobqueue.Params;
import com.pelvevik.coolwifi.CoolWifi;
import com.pelvevik.coolwifi.net.ApiResponse;
import com.pelvevik.coolwifi.net.ApiResult;
import com.pelvevik.coolwifi.net.BaseHttpTask;
import com.pelvevik.coolwifi.task.BackoffDelays;
import com.pelvevik.coolwifi.task.BaseTask;
import com.pelvevik.coolwifi.util.IntentKeys;
import com.pelvevik.coolwifi.util.Prefs;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Caches the latest event banner JSON and its timestamp in Prefs. Changes are announced with a
 * local broadcast on actionNewBanner.
 */
public final class EventBannerManager {
    public static final String actionNewBanner = IntentKeys.ACTION_PREFIX + "ACTION_NEW_EVENT_BANNER";

    /**
     * 最后修改时间“键值”
     */
    private static final String lastModKey = "key_event_last_mod";

    /**
     * 横幅活动数据“键值”
     */
    private static final String bannerKey = "key_event_banner";

    private EventBannerManager() {
    }

    /**
     * This is 0 when nothing is stored, so the first response with a positive updated_at always
     * counts as newer.
     */
    static long getLastModified() {
        return Prefs.getLong(lastModKey, 0L);
    }

    static void setLastModified(long lastModified) {
        Prefs.putLong(lastModKey, lastModified);
    }

    /**
     * Null until a banner is stored. It is also null after a newer response whose record has no
     * "activity" object.
     */
    public static String getBannerJson() {
        return Prefs.getString(bannerKey, null);
    }

    static void setBannerJson(String json) {
        Prefs.putString(bannerKey, json);
    }

    public static void requestBanner() {
        CoolWifi.addJob(new BannerFetchTask());
    }

    private static void broadcastBannerUpdate() {
        Intent intent = new Intent(actionNewBanner);
        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(CoolWifi.getAppContext());
        lbm.sendBroadcast(intent);
    }

    private static class BannerFetchTask extends BaseTask {
        private static final long serialVersionUID = -1724695483677919742L;

        BannerFetchTask() {
            super(new Params(BackoffDelays.DELAY_NONE).requireNetwork());
        }

        @Override
        public void onRun() throws Throwable {
            // The stored timestamp is read when the task runs, not when it is queued.
            new BannerRequest(getLastModified()).execute();
        }
    }

    private static class BannerRequest extends BaseHttpTask {
        private final long lastModified;

        BannerRequest(long lastModified) {
            super("getactstatus");
            this.lastModified = lastModified;
        }

        @Override
        protected String getRequestData() {
            return null;
        }

        @Override
        protected Void parseResult(ApiResult result, ApiResponse resp) {
            // Only code 0 with a non-empty data list is handled. Anything else leaves the cache
            // and timestamp unchanged.
            if (resp != null && resp.getCode() == 0) {
                List<JSONObject> array = resp.getDataList();
                if (array != null && !array.isEmpty()) {
                    JSONObject jo = array.get(0);
                    // This stays 0 when updated_at is missing or not numeric. Then nothing is
                    // stored, and with a stored time of 0 or more the banner is not replaced.
                    long updated = 0;
                    try {
                        updated = jo.getLong("updated_at");
                        // The timestamp is stored whenever it parses, even when it is not newer
                        // than the cached one.
                        setLastModified(updated);
                    } catch (JSONException ignored) {
                    }
                    // Only a strictly newer timestamp counts. For example, with 100 stored, a
                    // server value of 100 changes nothing and 101 replaces the banner and
                    // broadcasts.
                    if (updated > lastModified) {
                        JSONObject activity = jo.optJSONObject("activity");
                        // A missing activity clears the cached banner, and listeners are still
                        // notified.
                        String json = (activity == null ? null : activity.toString());
                        setBannerJson(json);
                        broadcastBannerUpdate();
                    }
                }
            }
            return null;
        }
    }
}
