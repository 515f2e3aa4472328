/*
 * Registers this device with the server as a persistent job that waits for a network connection.
 * ActivateRequest sends the encoded device hash to "activate" and turns the reply into an
 * ActivateResult. When a result comes back, onRun marks the identity as activated, adds the credit
 * and points to the user's balance, and posts the result on EventBus.
 */
package com.pelvevik.coolwifi.task;

import com.pelvevik.coolwifi.account.UserCredits;
import com.pelvevik.coolwifi.net.ApiResponse;
import com.pelvevik.coolwifi.net.ApiResult;
import com.pelvevik.coolwifi.net.BaseHttpsTask;
import com.pelvevik.coolwifi.util.IdentityManager;
import com.pelvevik.coolwifi.util.KeyboardUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import com.path.android.jobqueue.Params;

public class ActivateTask extends BaseTask {

    private static final long serialVersionUID = 3285197914322727968L;

    public ActivateTask() {
        // persist() stores the job so it survives a process restart, and requireNetwork() holds it
        // in the queue until a network is available.
        super(new Params(BackoffDelays.DELAY_SHORT).persist().requireNetwork());
    }

    @Override
    public void onRun() throws Throwable {
        // The cast relies on parseResult, which yields only an ActivateResult or null.
        ActivateResult result = (ActivateResult) new ActivateRequest().executePost();
        // A null result means a non-zero status, no data or a missing "credit"; nothing is then
        // marked, credited or posted. MainActivity shows the posted credit as its toast.
        if (result != null) {
            IdentityManager.getInstance().markActivated();
            UserCredits.addCreditAndPoint(result.credit, result.point);
            de.greenrobot.event.EventBus.getDefault().post(result);
        }
    }

    private static class ActivateRequest extends BaseHttpsTask {

        ActivateRequest() {
            super("activate");
        }

        @Override
        protected String getRequestData() {
            final String deviceHash = IdentityManager.getInstance().getDeviceHash();

            JSONObject obj = new JSONObject();
            try {
                // The device hash goes out only in the form KeyboardUtils.encode gives it, under
                // the key "code".
                obj.put("code", KeyboardUtils.encode(deviceHash));
            } catch (JSONException e) {
                // Never happen
            }
            return obj.toString();
        }

        @Override
        protected Object parseResult(ApiResult result, ApiResponse response) {
            return parseResponse(result, response);
        }

        /**
         * A result needs status 0, a non-empty data list and an int "credit" in the first object;
         * "point" is optional and defaults to 0 through optInt, so {"credit":5} gives credit 5 and
         * point 0. If "credit" is missing, getInt throws, the catch swallows it and the method
         * returns null.
         */
        protected ActivateResult parseResponse(ApiResult result, ApiResponse response) {
            if (response != null && response.getStatus() == 0) {
                List<JSONObject> dataList = response.getDataList();
                if (dataList != null && !dataList.isEmpty()) {
                    JSONObject data = dataList.get(0);
                    try {
                        int credit = data.getInt("credit");
                        int point = data.optInt("point");
                        return new ActivateResult(credit, point);
                    } catch (JSONException e) {
                        // Never happen
                    }
                }
            }
            return null;
        }
    }

    /**
     * The constructor is private, so only parseResponse creates these, and the fields cannot
     * change after that.
     */
    public static class ActivateResult {
        public final int credit;
        public final int point;

        private ActivateResult(int credit, int point) {
            this.credit = credit;
            this.point = point;
        }
    }
}
