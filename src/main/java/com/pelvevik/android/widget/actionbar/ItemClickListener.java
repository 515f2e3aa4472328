/*
 * Shared click handler for action bar item views. It reads the bar's listener at click time and
 * passes it the item bound to the clicked view. Clicks are dropped when no listener is set or the
 * view is not an item view.
 */
package com.pelvevik.android.widget.actionbar;

import android.view.View;

class ItemClickListener implements android.view.View.OnClickListener {
    final ActionBar actionBar;

    ItemClickListener(ActionBar actionBar) {
        super();
        this.actionBar = actionBar;
    }

    @Override
    public void onClick(View v) {
        if (v instanceof ActionBarItemSelectListener
                && actionBar.itemClickListener != null) {
            ActionBarItem item = ((ActionBarItemSelectListener) v)
                    .getItem();
            actionBar.itemClickListener.onMenuItemClick(item);
        }
    }
}
