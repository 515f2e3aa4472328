/*
 * Fetches explore items that are newer than the last successful query. The request sends the
 * stored "explore_timestamp" preference as "last_query". The parser builds ExploreItem2 objects
 * from the "items" array of the first data object and then saves the reply's timestamp for the
 * next query. onRun posts an ExploreResult only on success, so failures and empty replies reach no
 * subscriber.
 */
package com.pelvevik.coolwifi.task;

import com.pelvevik.coolwifi.explore.ExploreItem2;
import com.pelvevik.coolwifi.net.ApiResponse;
import com.pelvevik.coolwifi.net.ApiResult;
import com.pelvevik.coolwifi.net.BaseHttpTask;
import com.pelvevik.coolwifi.util.Prefs;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import de.greenrobot.event.EventBus;
import com.path.android.jobqueue.Params;

public class ExploreTask extends BaseTask {

    private static final long serialVersionUID = 750457921269860637L;

    public ExploreTask() {
        // Not persisted; it waits for a network before running.
        super(new Params(BackoffDelays.DELAY_MEDIUM).requireNetwork());
    }

    @Override
    public void onRun() throws Throwable {
        ExploreResult result = (ExploreResult) new ExploreRequest().executePost();
        if (result != null) {
            EventBus.getDefault().post(result);
        }
    }

    private static class ExploreRequest extends BaseHttpTask {
        private static final String TAG = "ExploreTask";
        private static final String NAME = "explore";
        private static final String TIMESTAMP_KEY = "explore_timestamp";
        private static final String LAST_QUERY_KEY = "last_query";
        private static final String NUMBER_KEY = "number";

        public ExploreRequest() {
            super(NAME);
        }

        @Override
        protected String getRequestData() {
            final JSONObject root = new JSONObject();
            try {
                // Reads 0 until a successful parse has stored a timestamp.
                final long timestamp = Prefs.getLong(TIMESTAMP_KEY, 0L);
                root.put(LAST_QUERY_KEY, timestamp);
            } catch (JSONException e) {
                // Never happen.
            }

            return root.toString();
        }

        @Override
        protected Object parseResult(ApiResult result, ApiResponse response) {
            return parseResponse(result, response);
        }

        /**
         * The loop count comes from "number", not from the array length. With number 3 and three
         * objects in "items", the result holds three items. If number is 3 but the array has only
         * two, getJSONObject throws on index 2 and the method returns null. If number is 0 or
         * missing, it also returns null.
         */
        protected ExploreResult parseResponse(ApiResult result, ApiResponse response) {
            if (response != null && response.getStatus() == 0 ) {
                final List<JSONObject> dataList = response.getDataList();
                if (dataList != null && dataList.size() > 0) {
                    final JSONObject data = dataList.get(0);
                    try {
                        final JSONArray array = data.optJSONArray("items");
                        final int number = data.optInt(NUMBER_KEY);
                        if (array != null && number > 0) {
                            final List<ExploreItem2> items = new ArrayList<ExploreItem2>(number);
                            for (int i = 0; i < number; i++) {
                                final JSONObject obj = array.getJSONObject(i);
                                items.add(new ExploreItem2(obj));
                            }
                            // Saved only after every item has parsed, so a failed parse keeps the
                            // old query time and the next run asks from that point again.
                            Prefs.putLong(TIMESTAMP_KEY, result.getTimestamp());
                            return new ExploreResult(items);
                        }
                    } catch (JSONException e) {
                        // Ignore
                    }
                }
            }
            return null;
        }
    }

    public static final class ExploreResult {
        /**
         * Left null by the no-argument constructor; parseResponse always fills it through the
         * other constructor.
         */
        public List<ExploreItem2> items;

        public ExploreResult() {
        }

        public ExploreResult(List<ExploreItem2> items) {
            this.items = items;
        }
    }
}
