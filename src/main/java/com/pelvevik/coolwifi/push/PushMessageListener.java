/*
 * Handles taps and delete clicks on the push message list by working directly on the owning
 * fragment's adapter, pending ids, unread counter and title. A delete click refreshes the list,
 * records the position in pendingIds, shows a deleting hint and then asks the adapter to delete
 * with a PushListCallback built from this listener. An item click opens the intent the adapter
 * builds for that message and marks the message read.
 */
package com.pelvevik.coolwifi.push;

import android.content.Intent;
import android.widget.ListView;

import com.pelvevik.coolwifi.R;
import com.pelvevik.coolwifi.ui.SwipeDeleteListener;

class PushMessageListener implements SwipeDeleteListener.SwipeCallback {

    final PushMessageActivity.PushMessageFragment activity;

    PushMessageListener(PushMessageActivity.PushMessageFragment activity) {
        this.activity = activity;
    }

    @Override
    public void onItemsDismissed(ListView listView, int[] reversedPositions) {
    }

    @Override
    public void onDeleteClicked(int position) {
        if (activity.adapter != null) {
            activity.adapter.notifyDataSetChanged();
            activity.pendingIds.add(String.valueOf(position));
            activity.showHint(R.string.push_message_deleting);
            activity.adapter.deleteAt(new PushListCallback(this), position);
        }
    }

    @Override
    public void onItemClicked(int position) {
        if (activity.adapter != null) {
            PushMessage message = (PushMessage) activity.adapter.getItem(position);
            final Intent intent = activity.adapter.buildIntent(activity.getActivity(),message);
            // When the adapter builds no intent, nothing changes: the message stays unread and the
            // counter is kept.
            if(intent !=null) {
                intent.putExtra("EXTRA_MESSAGE_FROM_LIST",true);
                activity.startActivity(intent);
                // The counter only drops for a message that was still unread before this click, so
                // reopening a read message leaves the count unchanged.
                if (message.isUnread()) {
                    activity.unreadCount--;
                }
                message.setUnread(false);
                activity.updateActivityTitle();
                activity.adapter.notifyDataSetChanged();
            }
        }
    }
}
