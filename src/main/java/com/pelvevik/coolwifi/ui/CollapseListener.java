/*
 * When a row's slide-back animation ends, strips the owner's current row to its last child and
 * marks the delete button as hidden.
 */
package com.pelvevik.coolwifi.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class CollapseListener extends AnimatorListenerAdapter {
    final SwipeDeleteListener mOwner;

    CollapseListener(SwipeDeleteListener owner) {
        mOwner = owner;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        // Remove everything but the row's content.
        int childCount = mOwner.rowContainer.getChildCount();
        // Removing index 0 childCount - 1 times keeps only the last child, so a row with two
        // children needs one removal.
        for (int i = 0; i < childCount - 1; i++) {

            mOwner.rowContainer.removeViewAt(0);
        }

        // The delete button is no longer shown.
        mOwner.isDeleteShown = false;
    }
}
