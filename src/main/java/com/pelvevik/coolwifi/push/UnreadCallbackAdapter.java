/*
 * Dispatches the saved message only when saving reports that unread messages exist.
 */
package com.pelvevik.coolwifi.push;

class UnreadCallbackAdapter implements MessageManager.UnreadCallback {
    final UserMessageHandler handler;
    final PushMessage message;

    UnreadCallbackAdapter(UserMessageHandler handler, PushMessage message) {
        this.handler = handler;
        this.message = message;
    }

    @Override
    public void onUnreadChanged(boolean hasUnread) {
        // When hasUnread is false the message is stored but neither broadcast nor notified.
        if (hasUnread) {
            message.dispatch();
        }
    }
}
