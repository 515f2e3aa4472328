package com.pelvevik.coolwifi.ui;

import android.view.animation.Animation;

/**
 * Queues the next glow of a GlowImageView after its delay while the view is still running.
 */
class GlowAnimationListener implements Animation.AnimationListener {
    final GlowImageView view;

    GlowAnimationListener(GlowImageView view) {
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (view.running) {
            view.handler.postDelayed(view.pulseRunnable, view.delay);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
