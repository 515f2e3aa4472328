/*
 * Reads the display and unread counts from the adapter into the fragment, then posts
 * RefreshDoneTask to act on them.
 */
package com.pelvevik.coolwifi.push;

class RefreshTask implements Runnable {
    final PushMessageActivity.PushMessageFragment activity;

    RefreshTask(PushMessageActivity.PushMessageFragment activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.totalCount = activity.adapter.getDisplayCount();
        activity.unreadCount = activity.adapter.getTotalCount();
        activity.handler.post(new RefreshDoneTask(this));
    }
}
