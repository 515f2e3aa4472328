/*
 * Applies each frame of a color animation to the security-check fragment's content view as its
 * background.
 */
package com.pelvevik.coolwifi.securitycheck;

import android.animation.ValueAnimator;

class BackgroundColorUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    final SecurityCheckFragment fragment;

    BackgroundColorUpdateListener(SecurityCheckFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The value is an Integer because the fragment animates int colors with an ArgbEvaluator.
        fragment.contentView.setBackgroundColor((Integer) animation.getAnimatedValue());
    }
}
