/*
 * Spends credit on one commodity through the "credittrade" endpoint and posts a CreditTradeResult
 * on EventBus. CreditTradeRequest sends the commodity id and its extra info, then fills the result
 * with the server status, the message and, when the status is 0, an order and share info read from
 * the first data object. A cancelled job posts an empty result with code -1.
 */
package com.pelvevik.coolwifi.task;

import android.text.TextUtils;

import com.path.android.jobqueue.Params;
import com.pelvevik.coolwifi.market.CommodityInfo;
import com.pelvevik.coolwifi.market.MarketShareInfo;
import com.pelvevik.coolwifi.market.OrderBase;
import com.pelvevik.coolwifi.net.ApiResponse;
import com.pelvevik.coolwifi.net.ApiResult;
import com.pelvevik.coolwifi.net.BaseHttpsTask;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CreditTradeTask extends BaseTask {

    private static final long serialVersionUID = 4657813913048853105L;

    private final CommodityInfo commodity;

    public CreditTradeTask(CommodityInfo commodity) {
        super(new Params(BackoffDelays.DELAY_MEDIUM).requireNetwork());
        this.commodity = commodity;
    }

    @Override
    protected void onCancel() {
        EventBus.getDefault().post(new CreditTradeResult());
    }

    @Override
    public void onRun() throws Throwable {
        CreditTradeResult result = (CreditTradeResult) new CreditTradeRequest(commodity)
                .executePost();
        EventBus.getDefault().post(result);
    }

    private static class CreditTradeRequest extends BaseHttpsTask {

        private static final String ACTION = "credittrade";

        private final CommodityInfo commodity;

        CreditTradeRequest(CommodityInfo commodity) {
            super(ACTION);
            this.commodity = commodity;
        }

        @Override
        protected String getRequestData() {
            String jsonString = "";
            JSONObject obj = new JSONObject();
            try {
                // Items with an empty key are skipped and a repeated key keeps its last value,
                // since JSONObject.put replaces; a null list leaves out "extra_info" while an
                // empty list sends an empty object.
                obj.put("id", commodity.getId());
                List<CommodityInfo.ExtraInfoItem> extraInfos = commodity.getExtraInfos();
                if (extraInfos != null) {
                    JSONObject extraObj = new JSONObject();
                    for (CommodityInfo.ExtraInfoItem item : extraInfos) {
                        if (!TextUtils.isEmpty(item.key)) {
                            extraObj.put(item.key, item.value);
                        }
                    }
                    obj.put("extra_info", extraObj);
                }
            } catch (JSONException e) {
            }
            jsonString = obj.toString();
            return jsonString;
        }

        @Override
        protected CreditTradeResult parseResult(ApiResult result,
                ApiResponse response) {
            // Starts with code -1 and no order, which is what listeners get when response is null.
            CreditTradeResult taskResult = new CreditTradeResult();
            if (response != null) {
                // A non-zero status is still copied so the caller can show why the trade failed,
                // together with the message from the first data object.
                taskResult.code = response.getStatus();
                List<JSONObject> dataList = response.getDataList();
                if (dataList != null && !dataList.isEmpty()) {
                    JSONObject obj = dataList.get(0);
                    taskResult.message = obj.optString("message", null);
                    if (taskResult.code == 0) {
                        OrderBase order = new OrderBase();
                        // The order holds the same commodity instance and the response timestamp;
                        // order_id is null when the key is absent.
                        order.orderId = obj.optString("order_id", null);
                        order.timestamp = result.getTimestamp();
                        order.commodity = commodity;
                        taskResult.order = order;
                        taskResult.share = MarketShareInfo.fromJson(
                                obj.optJSONObject("share"));
                    }
                }
            }
            return taskResult;
        }

        @Override
        protected CreditTradeResult getDefaultResult() {
            return new CreditTradeResult();
        }
    }

    public static class CreditTradeResult implements Serializable {

        private static final long serialVersionUID = 418843518710902839L;

        public int code = -1;
        public String message = null;
        public OrderBase order = null;
        public MarketShareInfo share;
    }
}
