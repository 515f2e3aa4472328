/*
 * Counts down the owner's deleteCount each time a row finishes collapsing. When the count reaches
 * zero, it reports every pending position to the callback in one batch.
 */
package com.pelvevik.coolwifi.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import java.util.Collections;

class CollapseBatchListener extends AnimatorListenerAdapter {
    final ChildCollapseListener owner;

    CollapseBatchListener(ChildCollapseListener owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        --owner.owner.deleteCount;
        if (owner.owner.deleteCount == 0) {
            // pendingViews is sorted by ViewPosition's own ordering, so the positions array
            // follows that order. It is cleared after the callback, so the next batch starts
            // empty.
            Collections.sort(owner.owner.pendingViews);
            int[] deletedPositions = new int[owner.owner.pendingViews.size()];
            for (int i = owner.owner.pendingViews.size() - 1; i >= 0; --i) {
                deletedPositions[i] = owner.owner.pendingViews.get(i).position;
            }
            owner.owner.callback.onItemsDismissed(owner.owner.listView, deletedPositions);
            owner.owner.pendingViews.clear();
        }
    }
}
