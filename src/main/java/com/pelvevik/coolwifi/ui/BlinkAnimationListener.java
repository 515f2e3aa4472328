package com.pelvevik.coolwifi.ui;

import android.view.animation.Animation;

/**
 * Queues the next blink of a BlinkTextView after its delay while the view is still running.
 */
class BlinkAnimationListener implements Animation.AnimationListener {
    final BlinkTextView view;

    BlinkAnimationListener(BlinkTextView view) {
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (view.running) {
            view.handler.postDelayed(view.blinkRunnable, view.delay);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
