/*
 * Runs on the Handler held by StartupTasks, posted there by notifyHandler. It builds the service
 * object from the application context and asks it for an agent. Only when that agent is non-null
 * does it pass a new FeedbackReplyListener bound to this task.
 */
package com.pelvevik.coolwifi.home;

import com.pelvevik.coolwifi.CoolWifi;

class FeedbackReplyTask implements Runnable {

    final StartupTasks owner;

    FeedbackReplyTask(StartupTasks owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        com.umeng.fb.k fbService = new com.umeng.fb.k(CoolWifi.getAppContext());
        com.umeng.fb.a.b_2 fbAgent = fbService.b();
        if (fbAgent != null) {
            fbAgent.a(new FeedbackReplyListener(FeedbackReplyTask.this));
        }
    }

}
