/*
 * Configures a PopupTipView as the check-in tip: it supplies the tip's layout, anchors it
 * bottom-centre with no horizontal offset, and raises it by the checkin_toast_bottom_margin
 * dimension.
 */
package com.pelvevik.coolwifi.ui;

import android.view.Gravity;
import android.view.View;

import com.pelvevik.coolwifi.R;
import com.pelvevik.coolwifi.util.ResourceUtils;

/**
 * 签到提示气泡。
 */
public class CheckinToastWindow extends PopupTipView {

    public CheckinToastWindow(View viewHolder) {
        super(viewHolder);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.checkin_toast_window;
    }

    @Override
    protected int getGravity() {
        return Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
    }

    @Override
    protected int getOffsetX() {
        return 0;
    }

    @Override
    protected int getOffsetY() {
        return ResourceUtils.getDimensionPixelSize(R.dimen.checkin_toast_bottom_margin);
    }

}
