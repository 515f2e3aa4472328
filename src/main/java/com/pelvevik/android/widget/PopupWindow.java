package com.pelvevik.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;

import java.lang.ref.WeakReference;

/**
 * The app's popup window: the framework window that also remembers the anchor and offsets it
 * was last shown at, so its position below the anchor can be computed again.
 */
public class PopupWindow extends android.widget.PopupWindow {
    WeakReference<View> anchorRef;
    View popupView;
    int anchorXOffset;
    int anchorYOffset;
    private boolean aboveAnchor;

    public PopupWindow(Context context) {
        super(context);
    }

    public PopupWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PopupWindow(View contentView, int width, int height) {
        super(contentView, width, height);
    }

    public PopupWindow(View contentView, int width, int height, boolean focusable) {
        super(contentView, width, height, focusable);
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
        super.showAsDropDown(anchor, xoff, yoff, gravity);
        anchorRef = new WeakReference<View>(anchor);
        anchorXOffset = xoff;
        anchorYOffset = yoff;
        popupView = getContentView() != null ? getContentView().getRootView() : null;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        anchorRef = null;
        popupView = null;
    }

    /**
     * Puts the window below the anchor (plus offsets) in p, or above it when there is no room
     * below; returns whether it goes above.
     */
    boolean computeDropDownPosition(View anchor, WindowManager.LayoutParams p, int xoff, int yoff) {
        int[] location = new int[2];
        anchor.getLocationInWindow(location);
        p.x = location[0] + xoff;
        p.y = location[1] + anchor.getHeight() + yoff;
        int height = popupView != null ? popupView.getHeight() : 0;
        boolean above = p.y + height > anchor.getRootView().getHeight()
                && location[1] - height - yoff >= 0;
        if (above) {
            p.y = location[1] - height - yoff;
        }
        return above;
    }

    void updateAnchorPosition(boolean above) {
        aboveAnchor = above;
    }
}
