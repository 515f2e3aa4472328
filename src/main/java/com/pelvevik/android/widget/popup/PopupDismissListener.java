/*
 * Dismiss hook on the menu's PopupWindow that reports each dismissal to the owner's callback
 * through onShown, not through a separate method.
 */
package com.pelvevik.android.widget.popup;

import com.pelvevik.android.widget.PopupWindow;

class PopupDismissListener implements PopupWindow.OnDismissListener {
    final BasePopupMenu owner;

    PopupDismissListener( BasePopupMenu owner) {
        this.owner = owner;
    }

    @Override
    public void onDismiss() {
        if (owner.callback != null) {
            owner.callback.onShown();
        }
    }
}
