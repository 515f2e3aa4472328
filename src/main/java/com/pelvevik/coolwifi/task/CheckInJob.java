/*
 * Runs a check-in request and posts a CheckInResult on the default EventBus. CheckInTask returns
 * null only when no response was received. For any response, onRun clears the stored last check-in
 * date and saves nextPoint as tomorrow's credit before posting. A cancellation, or a run with no
 * response, posts a default result whose status is FAIL.
 */
package com.pelvevik.coolwifi.task;

import com.path.android.jobqueue.Params;
import com.pelvevik.coolwifi.account.UserCredits;
import com.pelvevik.coolwifi.net.ApiResponse;
import com.pelvevik.coolwifi.net.ApiResult;
import com.pelvevik.coolwifi.net.BaseHttpTask;

import org.json.JSONObject;

public class CheckInJob extends BaseTask {

    private static final long serialVersionUid = 7936559626061581606L;

    private final boolean fromUser;

    public CheckInJob(boolean fromUser) {
        super(new Params(JobPriority.NETWORK).requireNetwork());
        this.fromUser = fromUser;
    }

    @Override
    protected void onCancel() {
        de.greenrobot.event.EventBus.getDefault().post(new CheckInResult());
    }

    @Override
    public void onRun() throws Throwable {
        CheckInResult result = new CheckInTask(fromUser).executePost();
        if (result != null) {
            // This runs for both SUCCESS and CHECKED_IN, because parseResult returns a result for
            // every non-null response.
            UserCredits.clearLastCheckInDate();
            UserCredits.setCheckInCreditTomorrow(result.nextPoint);
        } else {
            // This default result keeps fromUser false, whatever the job was built with.
            result = new CheckInResult();
        }
        de.greenrobot.event.EventBus.getDefault().post(result);
    }

    public static enum CheckInStatus {
        FAIL, SUCCESS, CHECKED_IN
    }

    public static class CheckInResult {
        public CheckInStatus status = CheckInStatus.FAIL;
        public boolean fromUser;
        public int point = 0;
        public int nextPoint = 0;
    }

    private static class CheckInTask extends BaseHttpTask<CheckInResult> {

        static final String TASK_NAME = "checkin";
        private final boolean fromUser;

        CheckInTask(boolean fromUser) {
            super(TASK_NAME);
            this.fromUser = fromUser;
        }

        @Override
        protected String getRequestData() {
            return null;
        }

        @Override
        protected CheckInResult parseResult(ApiResult httpResult, ApiResponse response) {
            CheckInResult checkInResult = null;
            if (response != null) {
                checkInResult = new CheckInResult();
                checkInResult.fromUser = fromUser;
                // Status 0 maps to SUCCESS and any other status maps to CHECKED_IN, so FAIL comes
                // only from the default result.
                if (response.getStatus() == 0) {
                    checkInResult.status = CheckInStatus.SUCCESS;
                } else {
                    checkInResult.status = CheckInStatus.CHECKED_IN;
                }
                if (response.getDataList() != null && !response.getDataList().isEmpty()) {
                    JSONObject data = response.getDataList().get(0);
                    // optInt returns 0 when a key is absent or not numeric. A reply without
                    // next_point therefore stores 0 as tomorrow's credit.
                    checkInResult.point = data.optInt("point");
                    checkInResult.nextPoint = data.optInt("next_point");
                }
            }
            return checkInResult;
        }
    }
}
