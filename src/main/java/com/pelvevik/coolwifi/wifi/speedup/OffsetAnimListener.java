/*
 * Animator listener that moves the controller's gas view to each animated float value, but only
 * while the view's Y is still at least gasOffset.
 */
package com.pelvevik.coolwifi.wifi.speedup;

import android.animation.ValueAnimator;

class OffsetAnimListener implements ValueAnimator.AnimatorUpdateListener {
    final SpeedUpController mHost;

    OffsetAnimListener(SpeedUpController host) {
        mHost = host;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float offset = (Float) animation.getAnimatedValue();
        // A null gasView skips the frame. Once Y drops below gasOffset, later updates no longer
        // move the view.
        if (mHost.gasView == null) {
            return;
        }
        if (mHost.gasView.getY() >= mHost.gasOffset) {
            mHost.gasView.setY(offset);
        }
    }
}
