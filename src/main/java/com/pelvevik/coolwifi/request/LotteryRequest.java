/*
 * Defines a queued job that runs the lottery request and posts its Result on the default EventBus.
 * Every run or cancel posts exactly one Result, so subscribers always get an answer.
 */
package com.pelvevik.coolwifi.request;

import com.path.android.jobqueue.Params;
import com.pelvevik.coolwifi.net.ApiResponse;
import com.pelvevik.coolwifi.net.ApiResult;
import com.pelvevik.coolwifi.net.BaseHttpTask;
import com.pelvevik.coolwifi.task.BaseTask;
import com.pelvevik.coolwifi.task.JobPriority;

import de.greenrobot.event.EventBus;

/**
 * Draws the lottery once through the "lottery" action and posts a Result: code is the reply's
 * status (0 drawn, -1 no chance left), amount the credit won. No reply gives code FAIL.
 */
public class LotteryRequest extends BaseTask {

    private static final long serialVersionUID = 2417519364158740131L;

    public LotteryRequest() {
        // Uses NETWORK priority (5) and requires a connection before the job runs.
        super(new Params(JobPriority.NETWORK).requireNetwork());
    }

    @Override
    protected void onCancel() {
        // A cancelled job still posts a Result, which keeps its default code FAIL (1).
        EventBus.getDefault().post(new Result());
    }

    @Override
    public void onRun() throws Throwable {
        Result result = new LotteryTask().executePost();
        // A null parse result, for example when there is no response, is replaced by a default
        // Result with code FAIL.
        EventBus.getDefault().post(result != null ? result : new Result());
    }

    public static class Result {
        /**
         * Set to 1 so it cannot be confused with status 0 (drawn) or -1 (no chance left).
         */
        public static final int FAIL = 1;

        public int code = FAIL;
        public int amount = 0;
    }

    private static class LotteryTask extends BaseHttpTask<Result> {

        LotteryTask() {
            super("lottery");
        }

        @Override
        protected String getRequestData() {
            // The request sends no data of its own.
            return null;
        }

        @Override
        protected Result parseResult(ApiResult httpResult, ApiResponse response) {
            if (response == null) {
                return null;
            }
            Result result = new Result();
            // The status is copied as it stands, so any server status other than 0 or -1 also
            // reaches subscribers.
            result.code = response.getStatus();
            if (response.getDataList() != null && !response.getDataList().isEmpty()) {
                // Only the first data element is read. A missing credit field gives 0, and an
                // empty list leaves amount at 0.
                result.amount = response.getDataList().get(0).optInt("credit");
            }
            return result;
        }
    }
}
