/*
 * Feeds each frame of a colour animation into the background of the info screen's container.
 */
package com.pelvevik.coolwifi;

import com.nineoldandroids.animation.ValueAnimator;

/**
 * Applies each animated background colour to the screen.
 */
class BackgroundColorUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    private final WifiInfoActivity activity;

    BackgroundColorUpdateListener(WifiInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The animated value must be an Integer colour, or the cast throws ClassCastException.
        activity.container.setBackgroundColor((Integer) animation.getAnimatedValue());
    }
}
