/*
 * Popup menu for the action bar, pinned to the top-right of the window at stored pixel offsets. It
 * fills in the BasePopupMenu hooks: createMenuView supplies an ActionBarPopupMenuView,
 * bindMenuItems hands that view the item list, and layoutPopup shows the window at the offsets
 * that updatePosition computed.
 */
package com.pelvevik.android.widget.actionbar;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.pelvevik.android.util.DisplayUtils;
import com.pelvevik.android.widget.PopupWindow;
import com.pelvevik.android.widget.popup.BasePopupMenu;
import com.pelvevik.android.widget.popup.PopupMenuItem;
import com.pelvevik.coolwifi.R;

import java.util.List;

public class ActionBarPopupMenu extends BasePopupMenu {

    private static final String TAG = "ActionBarPopupMenu";
    private static final boolean DEBUG = false;

    private boolean positionLocked = false;
    private int offsetX, offsetY;
    private View anchorView2;

    public ActionBarPopupMenu( View anchorView) {
        super(anchorView);
        anchorView2=anchorView;
    }

    /**
     * The argument order is Y then X. X adds the action_bar_menu_padding_right dimension and Y
     * adds the status bar height, so (0, 0) places the menu just below the status bar. If this is
     * not called before show, both offsets stay 0.
     */
    public void updatePosition(int offsetY, int offsetX) {
        if (!positionLocked) {
            this.offsetX = getContext().getResources().getDimensionPixelSize(R.dimen.action_bar_menu_padding_right)+offsetX;
            this.offsetY = DisplayUtils.getStatusBarHeight(getContext())+offsetY;
        }
    }

    @Override
    protected View createMenuView(Context context) {
        return new ActionBarPopupMenuView(context);
    }

    @Override
    protected void bindMenuItems(View menuView, List<PopupMenuItem> items) {
        ActionBarPopupMenuView actionBarMenuView_ = (ActionBarPopupMenuView) menuView;
        actionBarMenuView_.setItems(items);
    }

    @Override
    protected void layoutPopup(PopupWindow popupWindow) {
        // The animation style is set, and update called with the same offsets, only when
        // showAtLocation actually left the window showing.
        popupWindow.showAtLocation(anchorView2, Gravity.TOP | Gravity.RIGHT, offsetX, offsetY);
        if (popupWindow.isShowing()) {
            popupWindow.setAnimationStyle(R.style.home_menu_anim);
            popupWindow.update(offsetX, offsetY, -1, -1, true);
        }
    }

}
