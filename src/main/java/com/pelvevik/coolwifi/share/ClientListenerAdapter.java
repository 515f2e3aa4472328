/*
 * Forwards client-listener callbacks from the social SDK service to
 * ShareController.clientListener, tagging each result with the channel index given at
 * construction.
 */
package com.pelvevik.coolwifi.share;

import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;

class ClientListenerAdapter implements SocializeListeners.SocializeClientListener {
    final ShareController controller;
    final int channel;

    ClientListenerAdapter(ShareController owner, int channel) {
        controller = owner;
        this.channel = channel;
    }

    @Override
    public void a() {
        if (controller.clientListener != null) {
            controller.clientListener.onClientStart();
        }
    }

    @Override
    public void a(int code, SocializeEntity entity) {
        if (controller.clientListener != null) {
            // Only status code 200 counts as the client existing; any other code reports false.
            controller.clientListener.onClientResult(channel, 200 == code);
        }
    }
}
