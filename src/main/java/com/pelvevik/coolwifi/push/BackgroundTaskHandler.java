/*
 * Runs background tasks sent as BG_TASK push actions, picking the task by the integer "task_id" in
 * the payload.
 */
package com.pelvevik.coolwifi.push;

import com.pelvevik.coolwifi.event.EventBannerManager;
import com.pelvevik.coolwifi.event.NewEventManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 后台任务消息处理类
 */
public class BackgroundTaskHandler implements MessageHandler {
    private static final String TAG = "BackgroundTaskHandler";
    private static final boolean DEBUG = false;

    public static final int TASK_CLEAR = 0;

    @Override
    public void handle(String action, JSONObject data) throws JSONException {
        if (PushActions.ACTION_BG_TASK.equals(action) && data != null) {
            // A missing task_id becomes -1, which matches no case, so the payload is ignored.
            int taskId = data.optInt("task_id", -1);

            switch (taskId) {
                // Task 0 re-requests both the new-event data and the banner.
                case TASK_CLEAR:
                    NewEventManager.requestNewEvent();
                    EventBannerManager.requestBanner();
                    break;
                default:
                    break;
            }
        }
    }
}
