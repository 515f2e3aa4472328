package com.pelvevik.coolwifi;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Enables the tab's button once its view has faded in.
 */
class SecurityCheckFadeInListener extends AnimatorListenerAdapter {

    private final WifiInfoActivity activity;

    SecurityCheckFadeInListener(WifiInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        activity.enableCurrentTabButton();
    }
}
