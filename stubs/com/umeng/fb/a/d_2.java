// Stand-in for the Umeng feedback SDK's DevReply (not served by any registry); FeedbackActivity reflects on its private (String x5) constructor.
package com.umeng.fb.a;

public class d_2 extends e {
    private d_2(String content, String appKey, String userId, String feedbackId, String userName) {
        super(content);
    }

    static d_2 of(String content) {
        return new d_2(content, null, null, null, null);
    }
}
