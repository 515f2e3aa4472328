/*
 * Reports a complaint about a video as a persisted, REPORT priority job that needs the network.
 * onRun sends the video id and the complaint type through VideoComplaintTask, and a null result is
 * thrown as an error. shouldReRunOnThrowable then asks for another run with exponential backoff.
 * Nothing is posted on the EventBus, whether the run succeeds or fails.
 */
package com.pelvevik.coolwifi.task;

import com.path.android.jobqueue.Params;
import com.path.android.jobqueue.RetryConstraint;
import com.pelvevik.coolwifi.net.ApiResponse;
import com.pelvevik.coolwifi.net.ApiResult;
import com.pelvevik.coolwifi.net.BaseHttpTask;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoComplaintJob extends BaseTask {

    private static final long serialVersionUID = 5999118240108214239L;

    private String videoId;
    private int complaintType;

    public VideoComplaintJob(String videoId, int complaintType) {
        super(new Params(JobPriority.REPORT).persist().requireNetwork());
        this.videoId = videoId;
        this.complaintType = complaintType;
    }

    @Override
    public void onRun() throws Throwable {
        VideoComplaintTask task = new VideoComplaintTask(videoId, complaintType);
        // A null result is raised as an error instead of being ignored, so the job fails and the
        // error reaches shouldReRunOnThrowable.
        Integer result = task.executePost();
        if (result == null) {
            throw new Exception("Network error!");
        }
    }

    @Override
    protected RetryConstraint shouldReRunOnThrowable(Throwable error, int runCount, int maxRetryCount) {
        // Every error asks for a rerun, with a delay that grows exponentially with runCount from a
        // 1000 ms base.
        return RetryConstraint.createExponentialBackoff(runCount, 1000L);
    }

    private static class VideoComplaintTask extends BaseHttpTask<Integer> {

        private static final String TASK_NAME = "videocomplaint";
        private final String videoId;
        private final int complaintType;

        public VideoComplaintTask(String videoId, int complaintType) {
            super(TASK_NAME);
            this.videoId = videoId;
            this.complaintType = complaintType;
        }

        @Override
        protected String getRequestData() {
            final JSONObject jsonBody = new JSONObject();
            try {
                jsonBody.put("video_id", videoId);
                jsonBody.put("type", complaintType);
            } catch (JSONException e) { }
            return jsonBody.toString();
        }

        @Override
        protected Integer parseResult(ApiResult httpResult, ApiResponse response) {
            // Integer 0 only marks success. Null is returned for no response, a non-zero status or
            // a missing data list, while an empty list still succeeds.
            if (response == null || response.getStatus() != 0) {
                return null;
            }
            final List<JSONObject> data = response.getDataList();
            if (data == null) {
                return null;
            }
            return Integer.valueOf(0);
        }
    }
}
