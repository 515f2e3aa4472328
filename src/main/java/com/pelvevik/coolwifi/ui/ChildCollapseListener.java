/*
 * Second stage of a swipe-to-delete. When the swipe-out animation ends, the row's first child is
 * removed and a ValueAnimator shrinks the row from startHeight to 0 over the owner's animation
 * duration. HeightUpdateListener writes each frame's height into the shared layoutParams.
 * CollapseBatchListener reports the rows once every pending collapse has finished.
 */
package com.pelvevik.coolwifi.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

/**
 * When the swipe-out animation ends, removes the first child of the item view
 * and then animates the height of the item view down to 0.
 * 动画结束后收缩item视图的大小
 */
class ChildCollapseListener extends AnimatorListenerAdapter {
    final SwipeDeleteListener owner;
    final View view;
    final int startHeight;
    final ViewGroup.LayoutParams layoutParams;
    final int position;

    ChildCollapseListener(SwipeDeleteListener owner, View view, int startHeight,
                          ViewGroup.LayoutParams layoutParams, int position) {
        this.owner = owner;
        this.view = view;
        this.startHeight = startHeight;
        this.layoutParams = layoutParams;
        this.position = position;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        final ViewGroup viewGroup = (ViewGroup) view;
        viewGroup.removeViewAt(0);
        ValueAnimator animator = ValueAnimator.ofInt(startHeight, 0).
                setDuration(owner.animationDuration);
        animator.addListener(new CollapseBatchListener(this));
        animator.addUpdateListener(new HeightUpdateListener(this));
        // The row is queued before the animator starts, so that when its collapse ends the batch
        // listener can read this row's position.
        owner.pendingViews.add(owner.new ViewPosition(position, view));
        animator.start();
    }
}
