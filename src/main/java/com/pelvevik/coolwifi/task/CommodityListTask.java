/*
 * Fetches the commodity list of one type from the "commoditylist" endpoint on a network-requiring
 * job and posts a CommodityListResult on EventBus. onRun builds a CommodityListRequest, which
 * sends the type with optional paging and turns the first data object into a list of CommodityInfo
 * filtered by that type. Parsing also stores the gap between the local clock and the server
 * timestamp in a static field that any caller can read.
 */
package com.pelvevik.coolwifi.task;

import com.path.android.jobqueue.Params;
import com.pelvevik.coolwifi.market.CommodityInfo;
import com.pelvevik.coolwifi.net.ApiResponse;
import com.pelvevik.coolwifi.net.ApiResult;
import com.pelvevik.coolwifi.net.BaseHttpTask;
import com.pelvevik.coolwifi.util.DateUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommodityListTask extends BaseTask {

    private static final long serialVersionUID = -8024378493744380660L;

    /**
     * Page index sent to the server; the one-argument constructor sets -1, which means no paging
     * fields are sent.
     */
    private final int page;
    private final int type;

    public CommodityListTask(int type) {
        super(new Params(BackoffDelays.DELAY_MEDIUM).requireNetwork());

        /* A negative page requests the list without paging. */
        page = -1;
        this.type = type;
    }

    public CommodityListTask(int page, int type) {
        super(new Params(BackoffDelays.DELAY_MEDIUM).requireNetwork());
        this.page = page;
        this.type = type;
    }

    @Override
    protected void onCancel() {
        // Runs when the job is cancelled, including after onRun throws, since BaseTask answers
        // every failure with CANCEL; listeners get the type with null commodities.
        EventBus.getDefault().post(new CommodityListResult(type, false));
    }

    @Override
    public void onRun() throws Throwable {
        CommodityListResult result = new CommodityListResult(type, false);
        // The cast matches parseResult's return type, and a null from parsing is posted as is, so
        // null commodities mean a bad or missing response while an empty list means the server did
        // answer.
        result.commodities =
                (List<CommodityInfo>) new CommodityListRequest(page, type).executePost();
        EventBus.getDefault().post(result);
    }

    private static class CommodityListRequest extends BaseHttpTask {

        private static final String ACTION = "commoditylist";

        private final int page;
        private final int type;

        CommodityListRequest(int page, int type) {
            super(ACTION);
            this.page = page;
            this.type = type;
        }

        @Override
        protected String getRequestData() {
            String jsonString = "";
            JSONObject obj = new JSONObject();
            try {
                obj.put("type", type);
                // Page 0 is a real page; only negative values leave out both "page" and the fixed
                // "row" size of 20.
                if (page >= 0) {
                    obj.put("page", page);
                    obj.put("row", 20);
                }
            } catch (JSONException e) {
            }
            jsonString = obj.toString();
            return jsonString;
        }

        @Override
        protected List<CommodityInfo> parseResult(ApiResult result, ApiResponse response) {
            if (response != null && response.getStatus() == 0) {
                List<JSONObject> dataList = response.getDataList();
                if (dataList != null && !dataList.isEmpty()) {
                    JSONObject obj = dataList.get(0);
                    try {
                        // The offset is local seconds minus the server stamp, e.g. local 1000 and
                        // server 990 give 10; it is stored before the body is checked, so it
                        // changes even when parsing then fails.
                        CommodityListResult.setServerTimeOffset(result.getTimestamp());
                        final int number = obj.getInt("number");
                        List<CommodityInfo> list = new ArrayList<>(number);
                        JSONArray array = obj.getJSONArray("items");
                        // When number is 0 or disagrees with the array length, the empty list is
                        // returned rather than null.
                        if (number > 0 && array != null &&
                                array.length() == number) {
                            for (int i = 0; i < number; i++) {
                                CommodityInfo info =
                                        CommodityInfo.fromJson(array.getJSONObject(i));
                                // Items of another type, and items fromJson returns as null, are
                                // dropped, so the list can be shorter than number.
                                if (info != null && info.getType() == type) {
                                    list.add(info);
                                }
                            }
                        }
                        return list;
                    } catch (JSONException e) {
                    }
                }
            }
            return null;
        }
    }

    public static class CommodityListResult {

        private static long serverTimeOffset;

        public final int type;
        public List<CommodityInfo> commodities;
        public final boolean refreshed;

        public CommodityListResult(int type, boolean refreshed) {
            this.type = type;
            this.refreshed = refreshed;
        }

        public static void setServerTimeOffset(long serverTime) {
            serverTimeOffset = DateUtils.currentTimeSeconds() - serverTime;
        }

        public static long getServerTimeOffset() {
            return serverTimeOffset;
        }
    }
}
