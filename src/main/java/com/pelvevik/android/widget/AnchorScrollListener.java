/*
 * Keeps a popup placed against its anchor view while a view tree scrolls. On each scroll notice it
 * recomputes the drop-down position from the anchor, the popup view's window layout parameters and
 * the stored offsets, then moves the popup to the p.x and p.y left by that computation.
 */
package com.pelvevik.android.widget;

import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

class AnchorScrollListener implements ViewTreeObserver.OnScrollChangedListener {
    final PopupWindow popupWindow;

    AnchorScrollListener(PopupWindow popupWindow) {
        super();
        this.popupWindow = popupWindow;
    }

    @Override
    public void onScrollChanged() {
        View anchor = popupWindow.anchorRef != null ? popupWindow.anchorRef.get()
                : null;
        // Nothing happens once the anchor reference is cleared or the popup has no content view,
        // so late scroll notices are ignored.
        if (anchor != null && popupWindow.popupView != null) {
            WindowManager.LayoutParams p = (WindowManager.LayoutParams) popupWindow.popupView
                    .getLayoutParams();
            popupWindow.updateAnchorPosition(popupWindow.computeDropDownPosition(anchor, p,
                    popupWindow.anchorXOffset, popupWindow.anchorYOffset));
            popupWindow.update(p.x, p.y, -1, -1, true);
        }
    }
}
