/*
 * Interpolator that replaces the decelerate curve it extends with input to the fourth power, so
 * 0.5 maps to 0.0625 and 1 maps to 1.
 */
package com.pelvevik.coolwifi.wifi.speedup;

import android.view.animation.DecelerateInterpolator;

class QuarticInterpolator extends DecelerateInterpolator {
    final SpeedUpController mHost;

    QuarticInterpolator(SpeedUpController host) {
        mHost = host;
    }

    @Override
    public float getInterpolation(float input) {
        return (float) Math.pow(input, 4.0f);
    }
}
