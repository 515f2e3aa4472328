// Stand-in for the Umeng feedback SDK's FeedbackAgent (not served by any registry): the conversation and user info live in memory.
package com.umeng.fb;

import android.content.Context;

import com.umeng.fb.a.b_2;
import com.umeng.fb.a.g;

public class k {
    private static final b_2 conversation = b_2.create();
    private static g userInfo;

    public k(Context context) {
    }

    /** The default conversation, shared by every agent. */
    public b_2 b() {
        return conversation;
    }

    public g d() {
        return userInfo;
    }

    public void a(g info) {
        userInfo = info;
    }
}
