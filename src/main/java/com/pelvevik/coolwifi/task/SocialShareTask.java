/*
 * Reports a share of a given type and channel to "socialshare" and posts a SocialShareResult on
 * EventBus; on cancel it posts an unrewarded result. onRun adds the parsed credit and points to
 * the balance. For a rewarded share of type 3 it first notifies KeyShareManager and posts a
 * CreditChangeEvent. showToast lets the UI show the reward. OrderShareTask extends this class,
 * sharing its options and result type.
 */
package com.pelvevik.coolwifi.task;

import android.content.Context;
import android.text.TextUtils;

import com.pelvevik.coolwifi.R;
import com.pelvevik.coolwifi.account.TaskRuleManager;
import com.pelvevik.coolwifi.account.UserCredits;
import com.pelvevik.coolwifi.net.ApiResponse;
import com.pelvevik.coolwifi.net.ApiResult;
import com.pelvevik.coolwifi.net.BaseHttpsTask;
import com.pelvevik.coolwifi.ui.ToastUtils;
import com.pelvevik.coolwifi.util.ResourceUtils;
import com.pelvevik.coolwifi.wifi.keyexchange.KeyShareManager;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import de.greenrobot.event.EventBus;
import com.path.android.jobqueue.Params;

public class SocialShareTask extends BaseTask {

    private static final long serialVersionUID = 7458327395114405154L;

    protected final int type;
    /**
     * Protected so OrderShareTask can read the channel in its own onRun.
     */
    protected final int channel;

    public SocialShareTask(int type, int channel) {
        // Not persisted; it waits for a network before running.
        super(new Params(BackoffDelays.DELAY_NONE).requireNetwork());
        this.type = type;
        this.channel = channel;
    }

    @Override
    protected void onCancel() {
        EventBus.getDefault().post(new SocialShareResult(type, channel));
    }

    @Override
    public void onRun() throws Throwable {
        // No null check is needed: parseResponse and getDefaultResult both return a
        // SocialShareResult.
        SocialShareResult result = (SocialShareResult) new SocialShareRequest(type, channel).executePost();

        // A rewarded key share (type 3) updates the key share state and reports the credit change.
        if (result.type == 3 && result.rewarded) {
            KeyShareManager.onShareRewarded();
            // Posted before the credit is added and before the result itself, so subscribers see
            // the change event first.
            EventBus.getDefault().post(new CreditChangeEvent(result.credit, 0));
        }
        UserCredits.addCreditAndPoint(result.credit, result.point);

        EventBus.getDefault().post(result);
    }

    private static class SocialShareRequest extends BaseHttpsTask {
        private final int type;
        private final int channel;

        SocialShareRequest(int type, int channel) {
            super("socialshare");
            this.type = type;
            this.channel = channel;
        }

        @Override
        protected String getRequestData() {
            JSONObject root = new JSONObject();
            try {
                root.put("type", type);
                root.put("channel", channel);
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
         * A non-empty server message wins and leaves the result unrewarded. Otherwise, status 0
         * with a first data object needs an int "credit": {"credit":30,"point":2} gives credit 30,
         * point 2 and rewarded true. If "credit" is missing, getInt throws before anything is set,
         * so credit, point and rewarded keep their defaults. Unlike OrderShareRequest, this parser
         * never sets a message next to a reward.
         */
        protected SocialShareResult parseResponse(ApiResult result, ApiResponse response) {
            SocialShareResult ret = new SocialShareResult(type, channel);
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
                        try {
                            ret.credit = data.getInt("credit");
                            ret.point = data.optInt("point");
                            ret.rewarded = true;
                        } catch (JSONException e) {
                            // Never happen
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
         * Despite its name, it returns a bare result for the default case: the same type and
         * channel, no reward and no message.
         */
        protected SocialShareResult buildActionUrl() {
            SocialShareResult ret = new SocialShareResult(type, channel);
            return ret;
        }
    }

    public static class SocialShareResult {
        public final int type;
        public final int channel;
        public int credit;
        public int point;
        public boolean rewarded = false;
        public String message = null;

        SocialShareResult(int type, int channel) {
            this.type = type;
            this.channel = channel;
        }

        /**
         * Shows a toast only for a reward. A stored message takes priority; otherwise credit above
         * 0 builds share_cash_toast, and credit 0 with no message shows nothing. For results built
         * by SocialShareRequest, the message is set only when rewarded is false, so a shown toast
         * from those results comes from share_cash_toast.
         */
        public void showToast(Context context) {
            if (rewarded) {
                String msg = message;
                if (TextUtils.isEmpty(message) && credit > 0) {
                    msg = ResourceUtils.getString(R.string.share_cash_toast,
                            TaskRuleManager.formatCash(credit));
                }

                if (!TextUtils.isEmpty(msg)) {
                    ToastUtils.showSuccessToast(context, msg);
                }
            }
        }
    }
}
