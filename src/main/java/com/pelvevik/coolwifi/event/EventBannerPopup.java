/*
 * Tip popup that shows the event_banner layout as a full-width strip at the top of the screen,
 * just below the status bar and the action bar. The overrides supply the layout, top gravity,
 * offsets and size to PopupTipView. configureWindow attaches the stored click listener to the
 * content view.
 */
package com.pelvevik.coolwifi.event;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.pelvevik.android.util.DisplayUtils;
import com.pelvevik.android.widget.PopupWindow;
import com.pelvevik.coolwifi.R;
import com.pelvevik.coolwifi.ui.PopupTipView;
import com.pelvevik.coolwifi.util.ResourceUtils;

public class EventBannerPopup extends PopupTipView {
    private View.OnClickListener clickListener;

    public EventBannerPopup(View targetView) {
        super(targetView);
    }

    /**
     * configureWindow passes this field's current value to the content view, so set it before that
     * runs.
     */
    public void setClickListener(View.OnClickListener listener) {
        clickListener = listener;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.event_banner;
    }

    @Override
    protected int getGravity() {
        return Gravity.TOP;
    }

    @Override
    protected int getOffsetX() {
        return 0;
    }

    @Override
    protected int getOffsetY() {
        // Offset is the status bar height plus one action bar height, so the strip starts under
        // the action bar; e.g. 24 px + 48 px gives 72 px.
        return DisplayUtils.getStatusBarHeight(getContext()) + ResourceUtils.getDimensionPixelSize(R.dimen.action_bar_height);
    }

    @Override
    protected ViewGroup.LayoutParams createLayoutParams() {
        // Width matches the parent, and the height is one action bar, the same dimension used in
        // the Y offset.
        return new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ResourceUtils.getDimensionPixelSize(R.dimen.action_bar_height));
    }

    @Override
    protected void configureWindow(PopupWindow window, View contentView) {
        window.setOutsideTouchable(true);
        // A null listener here leaves the strip without click handling.
        contentView.setOnClickListener(clickListener);
    }
}
