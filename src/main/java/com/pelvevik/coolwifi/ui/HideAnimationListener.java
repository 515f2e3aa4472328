/*
 * Hides InputView's label only when the hide animation ends, so the label stays visible while it
 * animates out. INVISIBLE keeps the label's layout space.
 */
package com.pelvevik.coolwifi.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class HideAnimationListener extends AnimatorListenerAdapter {
    final InputView owner;

    HideAnimationListener(InputView owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        owner.views.labelView.setVisibility(View.INVISIBLE);
    }
}
