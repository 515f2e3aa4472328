/*
 * Runs the owner's layoutPopup from the anchor's queue after show posts it; any exception thrown
 * while laying out the popup is ignored.
 */
package com.pelvevik.android.widget.popup;

class ShowPopupRunnable implements Runnable {
    final BasePopupMenu owner;

    ShowPopupRunnable( BasePopupMenu owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        try {
            owner.layoutPopup(owner.popupWindow);
        } catch (Exception e) {
        }
    }
}
