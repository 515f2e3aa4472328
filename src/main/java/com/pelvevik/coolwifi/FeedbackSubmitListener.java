/*
 * On click, sends the trimmed text of FeedbackActivity's reply field through the conversation's a
 * method, reloads the replies and hides the keyboard.
 */
package com.pelvevik.coolwifi;

import android.text.TextUtils;
import android.view.View;

import com.pelvevik.coolwifi.util.KeyboardUtils;

class FeedbackSubmitListener implements View.OnClickListener {
    final FeedbackActivity activity;

    FeedbackSubmitListener(FeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        String content = activity.replyContent.getText().toString().trim();
        // Blank or whitespace-only input does nothing at all.
        if (!TextUtils.isEmpty(content)) {
            activity.replyContent.setText("");
            try {
                activity.conversation.a(content);
                activity.loadReplies();
            } catch (Exception e) {
                e.printStackTrace();
            }
            KeyboardUtils.hideKeyboard(activity, activity.replyContent);
        }
    }
}
