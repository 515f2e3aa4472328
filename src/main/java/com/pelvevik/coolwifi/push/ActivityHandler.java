/*
 * Reacts to delete results for the push message list, keyed by msg.what. Code 0 reports one
 * finished single delete, 1 a finished batch delete and 2 a failure; each updates the fragment's
 * loading view, adapter and selection state. After any message, the edit actions are hidden once
 * totalCount is 0.
 */
package com.pelvevik.coolwifi.push;

import android.os.Handler;
import android.os.Message;

import com.pelvevik.coolwifi.R;
import com.pelvevik.coolwifi.util.ResourceUtils;

class ActivityHandler extends Handler {
    final PushMessageActivity.PushMessageFragment activity;

    ActivityHandler(PushMessageActivity.PushMessageFragment activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 0: {
                // pendingIds holds ids as strings, so arg1 is converted before the lookup and
                // removal.
                String markId = String.valueOf(msg.arg1);
                if (activity.pendingIds.contains(markId)) {
                    activity.pendingIds.remove(markId);
                }

                // The list changes only after the last pending id clears; with "4" and "7"
                // pending, the first reply leaves one entry and nothing on screen moves.
                if (activity.pendingIds.size() == 0) {
                    activity.hideLoading();
                    activity.adapter.removeMessageAt(msg.arg1);
                    activity.resetSelectionState();
                }
            }
            break;
            case 1:
                activity.hideLoading();

                // 删除消息，把消息从列表中删除
                activity.exitEditMode();
                activity.adapter.removeSelectedLocally();
                activity.resetSelectionState();
                break;
            case 2:
                activity.hideLoading();
                ResourceUtils.showToast(activity.getActivity(), R.string.push_message_delete_fail);
                break;
            default:
                break;
        }
        if (activity.totalCount == 0) {
            activity.hideEditActions();
        }
    }
}
