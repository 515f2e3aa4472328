/*
 * Loads commodity categories, the user's credit and point totals and a recommendation from the
 * "commoditytype" endpoint and posts a CommodityTypeResult on EventBus. CommodityTypeRequest sends
 * the time of the last successful query, kept in Prefs, and forceRefresh sends 0 in its place. The
 * stored time moves forward only after a response parses fully. onRun and onCancel both post a
 * result on failure too, with fetched false.
 */
package com.pelvevik.coolwifi.task;

import com.path.android.jobqueue.Params;
import com.pelvevik.coolwifi.market.CommodityTypeName;
import com.pelvevik.coolwifi.market.RecommendInfo;
import com.pelvevik.coolwifi.net.ApiResponse;
import com.pelvevik.coolwifi.net.ApiResult;
import com.pelvevik.coolwifi.net.BaseHttpTask;
import com.pelvevik.coolwifi.util.Prefs;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommodityTypeTask extends BaseTask {

    private static final long serialVersionUID = -5125210485839724782L;

    private boolean forceRefresh;

    public CommodityTypeTask(boolean forceRefresh) {
        super(new Params(BackoffDelays.DELAY_MEDIUM).requireNetwork());
        this.forceRefresh = forceRefresh;
    }

    @Override
    protected void onCancel() {
        EventBus.getDefault().post(new CommodityTypeResult(false, false));
    }

    @Override
    public void onRun() throws Throwable {
        CommodityTypeResult result = (CommodityTypeResult) new CommodityTypeRequest(
                forceRefresh).executePost();
        // parseResult returns null for a non-zero status, an empty body or a missing "number" or
        // "items"; a (false, false) result is posted instead so listeners still get an event.
        if (result == null) {
            result = new CommodityTypeResult(false, false);
        }
        EventBus.getDefault().post(result);
    }

    private static class CommodityTypeRequest extends BaseHttpTask {

        /**
         * Serves as the Prefs key for the last query time, not as the endpoint; the constructor
         * passes "commoditytype" to the base class.
         */
        private static final String ACTION = "commoditytype_last_query";

        private boolean forceRefresh;

        CommodityTypeRequest(boolean forceRefresh) {
            super("commoditytype");
            this.forceRefresh = forceRefresh;
        }

        @Override
        protected String getRequestData() {
            String jsonString = "";
            JSONObject obj = new JSONObject();
            try {
                // Zero asks as if nothing was queried before; it is also the fallback when no time
                // has been stored yet.
                long lastQuery = forceRefresh ? 0
                        : Prefs.getLong(ACTION, 0L);
                obj.put("last_query", lastQuery);
            } catch (JSONException e) {
            }
            jsonString = obj.toString();
            return jsonString;
        }

        @Override
        protected CommodityTypeResult parseResult(ApiResult result,
                ApiResponse response) {
            CommodityTypeResult taskResult = null;
            if (response != null && response.getStatus() == 0) {
                List<JSONObject> dataList = response.getDataList();
                if (dataList != null && !dataList.isEmpty()) {
                    JSONObject obj = dataList.get(0);
                    try {
                        taskResult = new CommodityTypeResult(false, true);
                        // optInt gives 0 when credit or point are absent, whereas a missing
                        // "number" or "items" throws and discards the whole result.
                        taskResult.credit = obj.optInt("credit");
                        taskResult.point = obj.optInt("point");
                        int number = obj.getInt("number");
                        JSONArray array = obj.getJSONArray("items");
                        // types stays null unless number is positive and matches the array length;
                        // entries fromJson returns as null are skipped.
                        if (number > 0 && array != null &&
                                array.length() == number) {
                            taskResult.types =
                                    new ArrayList<CommodityTypeName>(number);
                            for (int i = 0; i < number; i++) {
                                CommodityTypeName name =
                                        CommodityTypeName.fromJson(array.getJSONObject(i));
                                if (name != null) {
                                    taskResult.types.add(name);
                                }
                            }
                        }
                        taskResult.recommend =
                                RecommendInfo.fromJson(obj.optJSONObject("recommend"));
                        // Saved last, after every required field was read, so a failed parse keeps
                        // the older query time and the next request asks again from it.
                        Prefs.putLong(ACTION, result.getTimestamp());
                    } catch (JSONException e) {
                        taskResult = null;
                    }
                }
            }
            return taskResult;
        }
    }

    public static class CommodityTypeResult {

        /**
         * Every construction in this file passes false for cached; fetched is true only for a
         * response that parsed.
         */
        public final boolean cached;
        public final boolean fetched;

        public List<CommodityTypeName> types;
        public RecommendInfo recommend;

        public int credit;
        public int point;

        public CommodityTypeResult(boolean cached, boolean fetched) {
            this.cached = cached;
            this.fetched = fetched;
        }
    }
}
