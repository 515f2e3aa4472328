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
 * Asks the server whether a new event exists and keeps a sticky flag in Prefs. Its keys differ
 * from EventBannerManager's, so the two timestamps never overwrite each other.
 */
public final class NewEventManager {
    public static final String actionNewEvent = IntentKeys.ACTION_PREFIX + "ACTION_NEW_EVENT";

    /**
     * 最后修改时间“键值”
     */
    private static final String lastModKey = "key_event_last_mod_4_event";

    /**
     * 有新活动“键值”
     */
    private static final String hasNewKey = "key_event_has_new";

    private NewEventManager() {
    }

    /**
     * Only broadcastNewEvent sets this true. Clearing it is left to callers of
     * setHasNewEvent(false).
     */
    public static boolean hasNewEvent() {
        return Prefs.getBoolean(hasNewKey, false);
    }

    public static void setHasNewEvent(boolean hasNew) {
        Prefs.putBoolean(hasNewKey, hasNew);
    }

    static long getLastModified() {
        return Prefs.getLong(lastModKey, 0L);
    }

    static void setLastModified(long lastModified) {
        Prefs.putLong(lastModKey, lastModified);
    }

    public static void requestNewEvent() {
        CoolWifi.addJob(new NewEventFetchTask());
    }

    private static void broadcastNewEvent() {
        // The flag is set before sending, so a receiver reading hasNewEvent sees true.
        setHasNewEvent(true);
        Intent intent = new Intent(actionNewEvent);
        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(CoolWifi.getAppContext());
        lbm.sendBroadcast(intent);
    }

    private static class NewEventFetchTask extends BaseTask {
        private static final long serialVersionUID = -1724695483677919741L;

        NewEventFetchTask() {
            super(new Params(BackoffDelays.DELAY_NONE).requireNetwork());
        }

        @Override
        public void onRun() throws Throwable {
            new NewEventRequest(getLastModified()).execute();
        }
    }

    private static class NewEventRequest extends BaseHttpTask {
        private final long lastQuery;

        NewEventRequest(long lastQuery) {
            super("newevent");
            this.lastQuery = lastQuery;
        }

        @Override
        protected String getRequestData() {
            // Sends the last query time as last_query, which is 0 on the first run. If the put
            // fails, the body is an empty object.
            JSONObject jo = new JSONObject();
            try {
                jo.put("last_query", lastQuery);
            } catch (JSONException ignored) {
            }
            return jo.toString();
        }

        @Override
        protected Void parseResult(ApiResult result, ApiResponse resp) {
            if (resp != null && resp.getCode() == 0) {
                List<JSONObject> array = resp.getDataList();
                if (array != null && !array.isEmpty()) {
                    JSONObject jo = array.get(0);
                    // Stores the response timestamp from ApiResult, not a field of the data. It is
                    // stored whether or not a new event is reported.
                    setLastModified(result.getTimestamp());
                    // Any non-zero new_event counts as new. A missing or non-numeric value is read
                    // as 0.
                    int newEvent = jo.optInt("new_event", 0);
                    if (newEvent != 0) {
                        broadcastNewEvent();
                    }
                }
            }
            return null;
        }
    }
}
