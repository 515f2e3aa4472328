package com.pelvevik.coolwifi;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Enables the tab's button once its view has faded in.
 */
class SignalDetectionFadeInListener extends AnimatorListenerAdapter {

    private final WifiInfoActivity activity;

    SignalDetectionFadeInListener(WifiInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        activity.enableCurrentTabButton();
    }
}
