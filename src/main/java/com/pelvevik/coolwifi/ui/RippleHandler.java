/*
 * Handles ripple animation message 1. While the view is animating and not looping, it calls
 * scheduleFrame. If the view is also enabled and animation is not disabled, it resets offsets and
 * redraws.
 */
package com.pelvevik.coolwifi.ui;

import android.os.Handler;
import android.os.Message;

class RippleHandler extends Handler {
    final RippleImageAnimView owner;

    RippleHandler(RippleImageAnimView owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1) {
            if (owner.isAnimating() && !owner.loopAnim) {
                owner.scheduleFrame();
                if (owner.isEnabled() && !owner.disableAnim) {
                    owner.resetOffsets();
                    owner.postInvalidate();
                }
            }
        }
    }
}
