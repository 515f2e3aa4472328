/*
 * Launches the home screen's startup jobs. startAll posts each job to LaunchTaskExecutor under its
 * own name, in a fixed order, with activation first. The feedback check takes two steps:
 * NotifyHandlerTask runs on the executor, then posts FeedbackReplyTask to the Handler given at
 * construction. A Handler that is gone by then simply drops that step.
 */
package com.pelvevik.coolwifi.home;

import android.os.Handler;

import com.pelvevik.coolwifi.account.AccountManager;
import com.pelvevik.coolwifi.account.UserCredits;
import com.pelvevik.coolwifi.util.LaunchTaskExecutor;

import java.lang.ref.WeakReference;

public class StartupTasks {

    /**
     * Held weakly, so this object does not keep the Handler alive; get() may return null later.
     */
    final WeakReference<Handler> handler;

    public StartupTasks(Handler handler) {
        this.handler = new WeakReference<Handler>(handler);
    }

    /**
     * 启动所有后台任务
     */
    public void startAll() {
        // Posting order: activate, then user sync and check-in if they apply, then push, events,
        // banner, feedback, update and rate prompt. The jobs are posted in this order, but how
        // they run is up to LaunchTaskExecutor.
        activate();
        // Sync and check-in run only for a logged-in user; check-in only when not yet checked in
        // today.
        if (AccountManager.getInstance().isLoggedIn()) {
            syncUserData();
            if (!UserCredits.isCheckedInToday()) {
                checkIn();
            }
        }
        startPush();
        checkNewEvent();
        checkNewEventBanner();
        checkFeedbackReply();
        checkUpdate();
        ratePrompt();
    }

    private Handler getHandler() {
        return handler.get();
    }

    private void activate() {
        Runnable task = new ActivateTask(StartupTasks.this);
        LaunchTaskExecutor.post(task, "activate");
    }

    private void syncUserData() {
        Runnable task = new SyncUserDataTask(StartupTasks.this);
        LaunchTaskExecutor.post(task, "sync_user_data");
    }

    private void checkNewEvent() {
        Runnable task = new CheckNewEventTask(StartupTasks.this);
        LaunchTaskExecutor.post(task, "check_new_event");
    }

    private void checkNewEventBanner() {
        Runnable task = new CheckNewEventBannerTask(StartupTasks.this);
        LaunchTaskExecutor.post(task, "check_new_event_banner");
    }

    private void checkIn() {
        Runnable task = new CheckInTask(StartupTasks.this);
        LaunchTaskExecutor.post(task, "check_in");
    }

    private void startPush() {
        Runnable task = new StartPushTask(StartupTasks.this);
        LaunchTaskExecutor.post(task, "start_push");
    }

    private void checkUpdate() {
        Runnable task = new CheckUpdateTask(StartupTasks.this);
        LaunchTaskExecutor.post(task, "check_update");
    }

    private void checkFeedbackReply() {
        // Posts NotifyHandlerTask and not FeedbackReplyTask, so the feedback work reaches the
        // Handler's thread through notifyHandler.
        Runnable task = new NotifyHandlerTask(StartupTasks.this);
        LaunchTaskExecutor.post(task, "check_feedback_reply");
    }

    /**
     * 通知Handler
     */
    final void notifyHandler() {
        // When the Handler has been collected, the feedback reply task is not posted and nothing
        // else happens.
        Handler handler = getHandler();
        if (handler != null) {
            Runnable r = new FeedbackReplyTask(StartupTasks.this);
            handler.post(r);
        }
    }

    private void ratePrompt() {
        Runnable task = new BroadcastTask(StartupTasks.this);
        LaunchTaskExecutor.post(task, "rate_prompt");
    }

}
