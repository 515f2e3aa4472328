/*
 * When the slide-aside animation ends, marks the delete button as shown and only then wires its
 * click handler, passing itself so the handler can reach the owner.
 */
package com.pelvevik.coolwifi.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class RevealListener extends AnimatorListenerAdapter {
    final SwipeDeleteListener mOwner;

    RevealListener(SwipeDeleteListener owner) {
        mOwner = owner;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        mOwner.isDeleteShown = true;
        mOwner.deleteButton.setOnClickListener(new DeleteClickListener(this));
    }

    @Override
    public void onAnimationStart(Animator animation) {
        super.onAnimationStart(animation);

    }
}
