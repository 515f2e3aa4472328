/*
 * A popup tip for an anchor view that inflates activate_toast_window at a fixed width and height
 * read from dimension resources, centred horizontally at the bottom of the screen. The
 * PopupTipView base calls these overrides to build and place the window.
 */
package com.pelvevik.coolwifi.ui;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.pelvevik.coolwifi.R;
import com.pelvevik.coolwifi.util.ResourceUtils;

public class ActivateToastWindow extends PopupTipView {

    public ActivateToastWindow(View anchor) {
        super(anchor);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activate_toast_window;
    }

    @Override
    protected ViewGroup.LayoutParams createLayoutParams() {
        return new ViewGroup.LayoutParams(
                ResourceUtils.getDimensionPixelSize(R.dimen.activate_toast_width),
                ResourceUtils.getDimensionPixelSize(R.dimen.activate_toast_height));
    }

    @Override
    protected int getGravity() {
        return Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
    }

    @Override
    protected int getOffsetX() {
        return 0;
    }

    @Override
    protected int getOffsetY() {
        // The vertical offset reuses the check-in toast's bottom-margin dimension instead of a
        // dimension of its own.
        return ResourceUtils.getDimensionPixelSize(R.dimen.checkin_toast_bottom_margin);
    }
}
