/*
 * Reply callback for the feedback library, built around a FeedbackReplyTask. When b receives a
 * non-empty list, it sets the new-reply flag and sends ACTION_NEW_REPLY as a local broadcast. The
 * a callback does nothing.
 */
package com.pelvevik.coolwifi.home;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.pelvevik.coolwifi.CoolWifi;
import com.pelvevik.coolwifi.FeedbackActivity;

import java.util.List;

class FeedbackReplyListener implements com.umeng.fb.a.b_2.c_2 {

    final FeedbackReplyTask owner;

    FeedbackReplyListener(FeedbackReplyTask owner) {
        this.owner = owner;
    }

    @Override
    public void b(List<com.umeng.fb.a.d_2> newReplies) {
        // A null or empty list changes neither the flag nor sends a broadcast.
        if (newReplies == null || newReplies.isEmpty()) {
            return;
        }

        FeedbackActivity.setNewReplyFlag(true);

        Intent localIntent = new Intent(FeedbackActivity.ACTION_NEW_REPLY);
        LocalBroadcastManager.getInstance(CoolWifi.getAppContext()).sendBroadcast(localIntent);
    }

    @Override
    public void a(List<com.umeng.fb.a.e> replies) {

    }
}
