/*
 * Routes list item clicks: a click is reported only when no delete button is showing and the last
 * swipe moved zero pixels horizontally.
 */
package com.pelvevik.coolwifi.ui;

import android.view.View;
import android.widget.AdapterView;

class ItemClickListener implements AdapterView.OnItemClickListener {
    final SwipeDeleteListener mOwner;

    ItemClickListener(SwipeDeleteListener owner) {
        mOwner = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        if (!mOwner.isDeleteShown && mOwner.deltaX == 0) {
            mOwner.callback.onItemClicked(mOwner.position);
        } else {
            // Otherwise a revealed row that differs from the current container slides back and
            // both containers are forgotten, so the next touch starts fresh.
            if (mOwner.revealedContainer != null
                    && mOwner.currentContainer != mOwner.revealedContainer) {
                mOwner.resetItemPosition(mOwner.revealedContainer);
                mOwner.revealedContainer = null;
                mOwner.currentContainer = null;
            }
        }
    }
}
