/*
 * Listener whose a callback refreshes FeedbackActivity's reply adapter without reading the list it
 * receives, while b ignores its argument.
 */
package com.pelvevik.coolwifi;

import com.umeng.fb.a.e;

import java.util.List;

class FeedbackReplyListener implements com.umeng.fb.a.b_2.c_2 {
    final FeedbackActivity activity;

    FeedbackReplyListener(FeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(List<e> replies) {
        activity.replyAdapter.notifyDataSetChanged();
    }

    @Override
    public void b(List<com.umeng.fb.a.d_2> dev_reply) {
    }
}
