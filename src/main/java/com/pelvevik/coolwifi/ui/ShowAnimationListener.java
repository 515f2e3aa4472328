/*
 * Makes InputView's label visible as soon as the show animation starts, so the animation is seen
 * from its first frame. It pairs with HideAnimationListener.
 */
package com.pelvevik.coolwifi.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class ShowAnimationListener extends AnimatorListenerAdapter {
    final InputView owner;

    ShowAnimationListener(InputView owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        owner.views.labelView.setVisibility(View.VISIBLE);
    }
}
