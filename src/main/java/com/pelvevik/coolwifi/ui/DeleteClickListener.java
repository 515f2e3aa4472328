/*
 * Handles taps on a revealed delete button, reaching the swipe listener through the RevealListener
 * that attached it; taps while no button is shown are ignored.
 */
package com.pelvevik.coolwifi.ui;

import android.view.View;

class DeleteClickListener implements View.OnClickListener {

    final RevealListener mOwner;

    DeleteClickListener(RevealListener owner) {
        mOwner = owner;
    }

    @Override
    public void onClick(View v) {
        // Only act while the delete button is shown.
        if (mOwner.mOwner.isDeleteShown) {
            // In confirm mode the tap clears the shown flag and starts the row's removal
            // animation; otherwise a click on the revealed row is replayed on the list before the
            // delete callback fires.
            if (mOwner.mOwner.mode == SwipeDeleteListener.MODE_CONFIRM) {
                mOwner.mOwner.isDeleteShown = false;
                mOwner.mOwner.animateRemoval(mOwner.mOwner.rowContainer,
                        mOwner.mOwner.position);
            } else {
                if (mOwner.mOwner.revealedContainer != null) {
                    mOwner.mOwner.listView.performItemClick(
                            mOwner.mOwner.revealedContainer,
                            mOwner.mOwner.position,
                            mOwner.mOwner.listView.getSelectedItemId());
                }
                mOwner.mOwner.callback.onDeleteClicked(mOwner.mOwner.position);
            }
        }
    }
}
