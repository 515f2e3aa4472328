/*
 * Loads the discovery video list, either from VideoStore or from the server, and posts the
 * VideoListEvent on the default EventBus. One event object carries the request state in
 * (fromCache, mode, cursor, lastVideoId) and the videos out, and VideoInfoTask updates that object
 * in place. A null videos field marks a failure, and an empty list means the server reported zero
 * items. A cancellation posts the event with videos set to null.
 */
package com.pelvevik.coolwifi.task;

import android.text.TextUtils;

import com.path.android.jobqueue.Params;
import com.pelvevik.coolwifi.discovery.VideoInfo;
import com.pelvevik.coolwifi.discovery.VideoListEvent;
import com.pelvevik.coolwifi.discovery.VideoStore;
import com.pelvevik.coolwifi.net.ApiResponse;
import com.pelvevik.coolwifi.net.ApiResult;
import com.pelvevik.coolwifi.net.BaseHttpTask;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoInfoJob extends BaseTask {

    private static final long serialVersionUid = 750457921269860607L;

    private VideoListEvent feed;

    public VideoInfoJob(VideoListEvent feed) {
        // Cache loads use LOCAL priority. Network loads use NETWORK priority plus the requireNetwork() call.
        super(createRequestConfig(feed.fromCache));
        this.feed = feed;
    }

    private static Params createRequestConfig(boolean fromCache) {
        final Params builder;
        if (fromCache) {
            builder = new Params(JobPriority.LOCAL);
        } else {
            builder = new Params(JobPriority.NETWORK).requireNetwork();
        }
        return builder;
    }

    @Override
    protected void onCancel() {
        feed.videos = null;
        de.greenrobot.event.EventBus.getDefault().post(feed);
    }

    @Override
    public void onRun() throws Throwable {
        if (feed.fromCache) {
            // The cache path reads VideoStore and makes no request.
            feed.videos = VideoStore.loadVideos();
        } else {
            VideoInfoTask task = new VideoInfoTask(feed);
            VideoListEvent result = task.executePost();
            if (result == null) {
                // A null result makes the job fail with an exception, and no event is posted for
                // that run.
                throw new Exception("Null response from server!");
            } else {
                // From here on the job holds the event returned by the task.
                feed = result;
            }
        }
        de.greenrobot.event.EventBus.getDefault().post(feed);
    }

    private static class VideoInfoTask extends BaseHttpTask<VideoListEvent> {

        private static final String MODE_LIST = "list";
        private static final String MODE_INCREMENTAL = "inc";

        private static final String MODULE_NAME = "discovery";
        private static final String ACTION_NAME = "video";
        private static final String TAG = "VideoInfoTask";

        private VideoListEvent feed;

        public VideoInfoTask(VideoListEvent feed) {
            super(MODULE_NAME, ACTION_NAME);
            // A null event is rejected at construction because every method of the task reads and
            // updates it.
            if (feed == null) {
                throw new IllegalArgumentException("Param 'data' cannot be null!");
            }
            this.feed = feed;
        }

        @Override
        protected VideoListEvent getDefaultResult() {
            // The default result clears videos, so it reads as a failure to subscribers.
            return clearVideos();
        }

        @Override
        protected String getRequestData() {
            final JSONObject body = new JSONObject();
            final JSONObject videoReq = new JSONObject();
            try {
                final boolean isIncrement;
                // mode 1 asks the server for an incremental update
                isIncrement = feed.mode == 1;
                videoReq.put("type", isIncrement ? MODE_INCREMENTAL : MODE_LIST);
                if (!TextUtils.isEmpty(feed.cursor)) {
                    // The cursor is sent as session_id only when it is non-empty, so a first
                    // request goes out without a session.
                    videoReq.put("session_id", feed.cursor);
                }
                videoReq.put("video_id", feed.lastVideoId);
                if (!isIncrement) {
                    // Only a full list request asks for 20 rows; an incremental request sends no
                    // row count.
                    videoReq.put("row", 20);
                }
                body.put("video", videoReq);
            } catch (JSONException e) { }
            return body.toString();
        }

        @Override
        protected VideoListEvent parseResult(ApiResult httpResult, ApiResponse response) {
            // On these failures the same event is returned with videos set to null, so its cursor
            // and mode stay as they were.
            if (response == null || response.getStatus() != 0) {
                feed.videos = null;
                return feed;
            }
            final List<JSONObject> data = response.getDataList();
            if (data == null) {
                feed.videos = null;
                return feed;
            }

            if (data.size() > 0) {
                final JSONObject dataObj = data.get(0);
                try {
                    // fromCache is cleared and the cursor is updated before the items are read, so
                    // both keep their new values even when parsing the items fails later.
                    feed.fromCache = false;
                    feed.cursor = dataObj.getString("session_id");
                    if (feed.mode == 1) {
                        final int refresh = dataObj.getInt("refresh");
                        // An incremental request answered with refresh 1 switches mode to 0, so
                        // the next request is sent as "list" with 20 rows.
                        if (refresh == 1) {
                            feed.mode = 0;
                        }
                    }
                    final int number = dataObj.getInt("number");
                    if (number == 0) {
                        feed.videos = new ArrayList<VideoInfo>(0);
                    } else {
                        final JSONArray itemList = dataObj.getJSONArray("items");
                        // The items array must have exactly number entries. For example, number 5
                        // with only 4 items sets videos to null, while the new cursor is kept.
                        if (itemList != null && itemList.length() == number) {
                            final List<VideoInfo> videoList = new ArrayList<VideoInfo>(number);
                            for (int i = 0; i < number; i++) {
                                final JSONObject json = itemList.getJSONObject(i);
                                final VideoInfo video = VideoInfo.fromJson(json);
                                videoList.add(video);
                            }
                            feed.videos = videoList;
                        } else {
                            feed.videos = null;
                        }
                    }
                } catch (JSONException e) {
                    feed.videos = null;
                    return feed;
                }
            } else {
                feed.videos = null;
                return feed;
            }

            return feed;
        }

        /**
         * Used by getDefaultResult to mark the event as failed while keeping its request fields.
         */
        protected VideoListEvent clearVideos() {
            feed.videos = null;
            return feed;
        }
    }
}
