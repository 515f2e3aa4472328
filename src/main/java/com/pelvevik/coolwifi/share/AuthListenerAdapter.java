/*
 * Relays the authorization outcome for one platform to ShareController's result listener as a
 * channel index plus a status code of 0, 1 or 2. When it is built with postAfter set, it also
 * starts the post after reporting status 1. ShareController.authorize creates one instance per
 * request.
 */
package com.pelvevik.coolwifi.share;

import android.os.Bundle;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.listener.SocializeListeners;

class AuthListenerAdapter implements SocializeListeners.UMAuthListener {
    final ShareController controller;
    /**
     * When true, a status-1 outcome is followed by ShareController.postDirectly. postOrAuthorize
     * sets it to true and authorizeChannel sets it to false.
     */
    final boolean shouldPost;
    final SHARE_MEDIA platform;

    AuthListenerAdapter(ShareController owner, SHARE_MEDIA share_medium, boolean postAfter) {
        controller = owner;
        platform = share_medium;
        shouldPost = postAfter;
    }

    @Override
    public void b(SHARE_MEDIA medium) {
    }

    @Override
    public void a(com.umeng.socialize.a.a_2 error, SHARE_MEDIA medium) {
        if (controller.resultListener != null) {
            // The platform captured at construction is used, not the callback argument, so the
            // reported channel is the one that was requested.
            int channel = controller.toChannelIndex(platform);
            controller.resultListener.onAuthStatus(channel, 0);
        }
    }

    @Override
    public void a(Bundle bundle, SHARE_MEDIA medium) {
        if (controller.resultListener != null) {
            int channel = controller.toChannelIndex(platform);
            controller.resultListener.onAuthStatus(channel, 1);
        }
        if (shouldPost) {
            controller.postDirectly(platform);
        }
    }

    @Override
    public void a(SHARE_MEDIA medium) {
        if (controller.resultListener != null) {
            int channel = controller.toChannelIndex(platform);
            controller.resultListener.onAuthStatus(channel, 2);
        }
    }

}
