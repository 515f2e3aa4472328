/*
 * Each animated height from the collapse animator goes into the shared layout params, which are
 * then reapplied, so the row shrinks frame by frame toward 0.
 */
package com.pelvevik.coolwifi.ui;

import android.animation.ValueAnimator;

class HeightUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final ChildCollapseListener owner;

    HeightUpdateListener(ChildCollapseListener owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        owner.layoutParams.height = (Integer) valueAnimator.getAnimatedValue();
        owner.view.setLayoutParams(owner.layoutParams);
    }
}
