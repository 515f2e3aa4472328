/*
 * Reports to the "creditwallconfirm" endpoint whether an app package was accepted or rejected and
 * collects the credit and points the server grants. CreditWallConfirmRequest parses the amounts
 * and itself adds positive ones to the UserCredits totals; onRun then posts a CreditChangeEvent
 * when at least one amount is positive. The job is queued with no backoff delay.
 */
package com.pelvevik.coolwifi.task;

import com.path.android.jobqueue.Params;
import com.pelvevik.coolwifi.account.UserCredits;
import com.pelvevik.coolwifi.net.ApiResponse;
import com.pelvevik.coolwifi.net.ApiResult;
import com.pelvevik.coolwifi.net.BaseHttpsTask;

import de.greenrobot.event.EventBus;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CreditWallConfirmTask extends BaseTask {

    /**
     * Values sent as "status": 0 for rejected, 1 for accepted.
     */
    public static final int STATUS_REJECTED = 0;
    public static final int STATUS_ACCEPTED = 1;

    private static final long serialVersionUID = -1273950680804545951L;

    private String pkgName;
    private int status;

    public CreditWallConfirmTask(String pkgName, int status) {
        super(new Params(BackoffDelays.DELAY_NONE).requireNetwork());
        this.pkgName = pkgName;
        this.status = status;
    }

    @Override
    public void onRun() throws Throwable {
        // onCancel() is not overridden, so a failure posts nothing.
        CreditWallResult result = (CreditWallResult) new CreditWallConfirmRequest(
                pkgName, status).executePost();
        // E.g. credit 0 and point 5 still posts an event carrying (0, 5); a reward of zero in both
        // posts nothing.
        if (result.success && (result.credit > 0 || result.point > 0)) {
            EventBus.getDefault().post(new CreditChangeEvent(
                    result.credit, result.point));
        }
    }

    private static class CreditWallConfirmRequest extends BaseHttpsTask {

        private final String pkgName;
        private final int status;

        public CreditWallConfirmRequest(String pkgName, int status) {
            super("creditwallconfirm");
            this.pkgName = pkgName;
            this.status = status;
        }

        @Override
        protected String getRequestData() {
            String jsonString = "";
            JSONObject content = new JSONObject();
            try {
                content.put("pkg_name", pkgName);
                content.put("status", status);
            } catch (JSONException e) {
            }
            jsonString = content.toString();
            return jsonString;
        }

        @Override
        protected CreditWallResult parseResult(ApiResult result,
                ApiResponse response) {
            CreditWallResult apiResult = new CreditWallResult();
            if (response != null && response.getStatus() == 0) {
                List<JSONObject> dataList = response.getDataList();
                if (dataList != null && !dataList.isEmpty()) {
                    JSONObject obj = dataList.get(0);
                    try {
                        // If "point" is missing, getInt throws after credit is set, leaving
                        // success false and the totals untouched.
                        apiResult.credit = obj.getInt("credit");
                        apiResult.point = obj.getInt("point");
                        apiResult.success = true;
                        if (apiResult.credit > 0) {
                            // Totals change here, during parsing, before onRun() posts the event.
                            UserCredits.setCredit(
                                    UserCredits.getCredit() + apiResult.credit);
                        }
                        // As with credit, only a positive amount is added; zero or negative leaves
                        // the total as it was.
                        if (apiResult.point > 0) {
                            UserCredits.setPoint(
                                    UserCredits.getPoint() + apiResult.point);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            // Never null here; a non-zero status or empty body returns success false with both
            // amounts 0.
            return apiResult;
        }
    }

    public static class CreditWallResult {

        public int credit;
        public int point;
        public boolean success = false;
    }
}
