/*
 * Reports the share of one order to "ordershare" and applies any reward. It reuses
 * SocialShareTask's job options, cancel event and result type with type fixed at 0. The channel is
 * kept only in the result and is not sent. onRun adds the parsed credit and points and posts the
 * result. For a reward with credit above 0, parseResponse fills the message from a cash toast
 * string.
 */
package com.pelvevik.coolwifi.task;

import android.text.TextUtils;

import com.pelvevik.coolwifi.R;
import com.pelvevik.coolwifi.account.TaskRuleManager;
import com.pelvevik.coolwifi.account.UserCredits;
import com.pelvevik.coolwifi.net.ApiResponse;
import com.pelvevik.coolwifi.net.ApiResult;
import com.pelvevik.coolwifi.net.BaseHttpsTask;
import com.pelvevik.coolwifi.util.ResourceUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import de.greenrobot.event.EventBus;

public class OrderShareTask extends SocialShareTask {

    private static final long serialVersionUID3 = 1018600606468468235L;

    private final String orderId;

    public OrderShareTask(String orderId, int channel) {
        // With type 0, the cancel event that SocialShareTask posts carries type 0.
        super(0, channel);
        this.orderId = orderId;
    }

    @Override
    public void onRun() throws Throwable {
        SocialShareResult result = (SocialShareResult) new OrderShareRequest(orderId, channel).executePost();

        // No null check is needed: parseResponse and getDefaultResult both return a
        // SocialShareResult.
        UserCredits.addCreditAndPoint(result.credit, result.point);

        EventBus.getDefault().post(result);
    }

    private static class OrderShareRequest extends BaseHttpsTask {
        private final String orderId;
        private final int channel;

        OrderShareRequest(String orderId, int channel) {
            super("ordershare");
            this.orderId = orderId;
            this.channel = channel;
        }

        @Override
        protected String getRequestData() {
            final JSONObject root = new JSONObject();
            try {
                // Only the order id is sent; the channel never reaches the server.
                root.put("id", orderId);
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
         * A non-empty server message wins and skips reward parsing, so rewarded stays false. With
         * status 0 and data, rewarded becomes true even when credit is 0, because optInt defaults
         * to 0. The message is built from order_share_cash_toast only when credit is above 0;
         * credit 150, for example, gives the string formatted with formatCash(150).
         */
        protected SocialShareResult parseResponse(ApiResult result, ApiResponse response) {
            SocialShareResult ret = new SocialShareResult(0, channel);
            if (response != null) {
                if (!TextUtils.isEmpty(response.getMsg())) {
                    ret.message = response.getMsg();
                } else if (response.getStatus() == 0) {
                    List<JSONObject> dataList = response.getDataList();
                    if (dataList == null || dataList.isEmpty()) {
                        return ret;
                    }

                    JSONObject data = dataList.get(0);
                    if (data != null) {
                        ret.credit = data.optInt("credit");
                        ret.point = data.optInt("point");
                        ret.rewarded = true;
                        if (ret.credit > 0) {
                            ret.message = ResourceUtils.getString(R.string.order_share_cash_toast,
                                    TaskRuleManager.formatCash(ret.credit));
                        }
                    }
                }
            }
            return ret;
        }

        @Override
        protected Object getDefaultResult() {
            return buildActionUrl();
        }

        /**
         * Despite its name, it returns a bare result for the default case: type 0, the channel, no
         * reward and no message.
         */
        protected SocialShareResult buildActionUrl() {
            SocialShareResult ret = new SocialShareResult(0, channel);
            return ret;
        }

    }
}
