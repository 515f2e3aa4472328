/*
 * Click handler for one row of an ActionBarPopupMenuView that forwards the click to the select
 * listener stored on that row's PopupMenuItem.
 */
package com.pelvevik.android.widget.actionbar;

import android.view.View;

import com.pelvevik.android.widget.menu.MenuItem2;
import com.pelvevik.android.widget.popup.PopupMenuItem;

class MenuItemClickListener implements View.OnClickListener {
    final ActionBarPopupMenuView menuView;
    final PopupMenuItem item;

    MenuItemClickListener( ActionBarPopupMenuView menuView,  PopupMenuItem item) {
        this.menuView = menuView;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
         // Items added with closeOnSelect off can carry a null listener, so this check skips them.
         MenuItem2.OnMenuItemClickListener listener = item.getSelectListener();
        if (listener != null) {
            listener.onMenuItemClick(item);
        }
    }
}
