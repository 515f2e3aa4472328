/*
 * Confirms a placed order through the "tradeconfirm" endpoint and posts a TradeConfirmResult on
 * EventBus. Each result carries the order it was built for, so a listener can match the answer to
 * its order, while code and message come from the response envelope. Cancellation posts that order
 * with code -1.
 */
package com.pelvevik.coolwifi.task;

import com.path.android.jobqueue.Params;
import com.pelvevik.coolwifi.market.OrderBase;
import com.pelvevik.coolwifi.net.ApiResponse;
import com.pelvevik.coolwifi.net.ApiResult;
import com.pelvevik.coolwifi.net.BaseHttpsTask;

import de.greenrobot.event.EventBus;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class TradeConfirmTask extends BaseTask {

    private static final long serialVersionUID = -4710274186057497341L;

    private final OrderBase order;

    public TradeConfirmTask(OrderBase order) {
        super(new Params(BackoffDelays.DELAY_MEDIUM).requireNetwork());
        this.order = order;
    }

    @Override
    protected void onCancel() {
        EventBus.getDefault().post(new TradeConfirmResult(order));
    }

    @Override
    public void onRun() throws Throwable {
        TradeConfirmResult result = (TradeConfirmResult) new TradeConfirmRequest(order)
                .executePost();
        EventBus.getDefault().post(result);
    }

    private static class TradeConfirmRequest extends BaseHttpsTask {

        private static final String ACTION = "tradeconfirm";

        private final OrderBase order;

        TradeConfirmRequest(OrderBase order) {
            super(ACTION);
            this.order = order;
        }

        @Override
        protected String getRequestData() {
            String jsonString = "";
            JSONObject obj = new JSONObject();
            try {
                obj.put("order_id", order.orderId);
                // type is sent only when the order holds a commodity; order_info is sent as an
                // empty object every time.
                if (order.commodity != null) {
                    obj.put("type", order.commodity.getType());
                }
                obj.put("order_info", new JSONObject());
            } catch (JSONException e) {
            }
            jsonString = obj.toString();
            return jsonString;
        }

        @Override
        protected TradeConfirmResult parseResult(ApiResult result,
                ApiResponse response) {
            TradeConfirmResult taskResult =
                    new TradeConfirmResult(order);
            // Unlike CreditTradeTask, the message is the envelope's getMsg() rather than a field
            // of the first data object, and any status is copied.
            if (response != null) {
                taskResult.code = response.getStatus();
                taskResult.message = response.getMsg();
            }
            return taskResult;
        }

        @Override
        protected TradeConfirmResult getDefaultResult() {
            return new TradeConfirmResult(order);
        }
    }

    public static class TradeConfirmResult implements Serializable {

        private static final long serialVersionUID = -5459775198263053128L;

        public int code = -1;
        public String message = null;
        public final OrderBase order;

        TradeConfirmResult(OrderBase order) {
            this.order = order;
        }
    }
}
