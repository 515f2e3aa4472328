/*
 * Listens to a heads-up view's fade-and-slide animation. When the animation ends fully
 * transparent, it stops CacheCleaner, ends the countdown and recycles the velocity tracker. Other
 * endings and the remaining callbacks do nothing.
 */
package com.pelvevik.coolwifi.notification2;

import android.animation.Animator;

class HeadsUpAnimatorListener implements Animator.AnimatorListener {
    final HeadsUpView view;
    final float endAlpha;

    HeadsUpAnimatorListener(HeadsUpView view, float endAlpha) {
        this.view = view;
        this.endAlpha = endAlpha;
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // An exact zero comes from the dismiss targets in onTouchEvent, or from setOffset when a
        // drag reaches halfWidth and alpha is clamped to 0.
        if (endAlpha == 0) {
            CacheCleaner.getInstance(view.getContext()).stop();
            // -1 makes the countdown loop exit without sending the timeout message.
            view.remainingSeconds = -1;
            if (view.velocityTracker != null) {
                view.velocityTracker.clear();
                try {
                    view.velocityTracker.recycle();
                } catch (IllegalStateException e) {

                }
            }
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
