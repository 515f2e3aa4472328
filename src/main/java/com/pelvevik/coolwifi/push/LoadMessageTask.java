/*
 * Looks up one message by id, caches the unread total, then posts ApplyMessageTask through the
 * fragment's handler to update the list.
 */
package com.pelvevik.coolwifi.push;

class LoadMessageTask implements Runnable {
    final PushMessageActivity.PushMessageFragment activity;
    final long messageId;

    LoadMessageTask(PushMessageActivity.PushMessageFragment activity, long messageId) {
        this.activity = activity;
        this.messageId = messageId;
    }

    @Override
    public void run() {
        // A null result is passed on; ApplyMessageTask skips it.
        PushMessage message = activity.adapter.getMessageById(messageId);
        activity.unreadCount = activity.adapter.getTotalCount();
        activity.handler.post(new ApplyMessageTask(this, message));
    }
}
