/*
 * Sends one kind of request to read the video channel subscriptions or to change one of them, and
 * posts the result on the default EventBus. With no channel the job asks for the list; with a
 * channel it sends a subscribe or unsubscribe flag for that channel. The job's single
 * VideoSubscribeState holds the channel, the flag and the returned list. That same object is
 * posted after a run and on cancellation.
 */
package com.pelvevik.coolwifi.task;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.path.android.jobqueue.Params;
import com.pelvevik.coolwifi.discovery.SubscribeInfo;
import com.pelvevik.coolwifi.net.ApiResponse;
import com.pelvevik.coolwifi.net.ApiResult;
import com.pelvevik.coolwifi.net.BaseHttpTask;

public class VideoSubscribeJob extends BaseTask {

    private static final long serialVersionUid = 4769793439809070574L;

    /**
     * The same state object is updated and posted each time, so subscribers receive this instance,
     * not a copy.
     */
    private final VideoSubscribeState state = new VideoSubscribeState();

    public VideoSubscribeJob(String channel, boolean subscribe) {
        super(new Params(JobPriority.NETWORK).requireNetwork());
        state.channel = channel;
        state.subscribed = subscribe;
    }

    public VideoSubscribeJob() {
        // A null channel makes this a list request, because getRequestData checks only for an
        // empty channel.
        this(null, true);
    }

    @Override
    protected void onCancel() {
        // On cancellation videos is left as it was, which is null if the job never ran.
        de.greenrobot.event.EventBus.getDefault().post(state);
    }

    @Override
    public void onRun() throws Throwable {
        VideoSubscribeTask task = new VideoSubscribeTask(state.channel, state.subscribed);
        List<SubscribeInfo> result = task.executePost();
        // A null result means the request or its parsing failed.
        state.videos = result;
        de.greenrobot.event.EventBus.getDefault().post(state);
    }

    private static class VideoSubscribeTask extends BaseHttpTask<List<SubscribeInfo>> {

        private static final String TASK_NAME = "videosubscribe";
        private static final String TYPE_LIST = "list";
        private static final String TYPE_SUB = "sub";

        private final String channel;
        private final boolean subscribe;

        public VideoSubscribeTask(String channel, boolean subscribe) {
            super(TASK_NAME);
            this.channel = channel;
            this.subscribe = subscribe;
        }

        @Override
        protected String getRequestData() {
            String data = "";
            try {
                JSONObject json = new JSONObject();
                // For example, channel "news" with subscribe false produces
                // {"type":"sub","channel":{"news":0}}.
                if (TextUtils.isEmpty(channel)) {
                    json.put("type", TYPE_LIST);
                } else {
                    json.put("type", TYPE_SUB);
                    JSONObject channelJson = new JSONObject();
                    channelJson.put(channel, subscribe ? 1 : 0);
                    json.put("channel", channelJson);
                }
                data = json.toString();
            } catch (JSONException e) { }
            return data;
        }

        @Override
        protected List<SubscribeInfo> parseResult(ApiResult httpResult, ApiResponse response) {
            if (response == null || response.getStatus() != 0) {
                return null;
            }
            List<SubscribeInfo> videos = null;
            final List<JSONObject> data = response.getDataList();
            // The items are parsed for a list request, and also when data is null, in which case
            // videos stays null. A subscribe request that has data skips parsing and succeeds.
            if (TextUtils.isEmpty(channel) || data == null) {
                if (data != null && data.size() > 0) {
                    final JSONObject infoJson = data.get(0);
                    try {
                        final int number = infoJson.getInt("number");
                        if (number == 0) {
                            videos = new ArrayList<SubscribeInfo>(0);
                        } else {
                            final JSONArray videoArray = infoJson.getJSONArray("items");
                            // When the items length differs from number, videos stays null and the
                            // result is treated as a failure.
                            if (videoArray != null && videoArray.length() == number) {
                                videos = new ArrayList<SubscribeInfo>(number);
                                for (int i = 0; i < number; i++) {
                                    final JSONObject videoJson = videoArray.getJSONObject(i);
                                    final SubscribeInfo info = SubscribeInfo.parseSubscribeInfo(
                                            videoJson);
                                    videos.add(info);
                                }
                            }
                        }
                    } catch (JSONException e) {
                        videos = null;
                    }
                }
            } else {
                // A successful subscribe change returns an empty, non-null list, which subscribers
                // can tell apart from the null of a failure.
                videos = new ArrayList<SubscribeInfo>(0);
            }

            return videos;
        }
    }

    public static class VideoSubscribeState {
        public boolean subscribed = true;
        public String channel;
        public List<SubscribeInfo> videos;
    }
}
