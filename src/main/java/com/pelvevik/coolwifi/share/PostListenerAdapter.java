/*
 * Turns the SDK post-listener callbacks into ShareResultListener calls on the owning
 * ShareController. The no-argument callback reports a start; the other reports the platform's
 * channel index and whether the status code was 200.
 */
package com.pelvevik.coolwifi.share;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;

class PostListenerAdapter implements SocializeListeners.SnsPostListener {
    final ShareController controller;

    PostListenerAdapter(ShareController owner) {
        controller = owner;
    }

    @Override
    public void a() {
        if (controller.resultListener != null) {
            controller.resultListener.onShareStart();
        }
    }

    @Override
    public void a(SHARE_MEDIA medium, int code, SocializeEntity entity) {
        if (controller.resultListener != null) {
            // The channel comes from the platform the callback reports, converted by
            // toChannelIndex.
            int channel = controller.toChannelIndex(medium);
            boolean success = (200 == code);
            controller.resultListener.onShareResult(channel, success);
        }
    }
}
