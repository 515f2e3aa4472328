/*
 * Select listener put on items when the owning menu closes on select. It dismisses the menu, then
 * passes the item to the itemSelectListener, which is read at click time, if one is set.
 */
package com.pelvevik.android.widget.popup;

import com.pelvevik.android.widget.menu.MenuItem2;

class MenuItemSelectedListener implements MenuItem2.OnMenuItemClickListener {
    final BasePopupMenu owner;

    MenuItemSelectedListener( BasePopupMenu owner) {
        this.owner = owner;
    }

    @Override
    public void onMenuItemClick(MenuItem2 item) {
        owner.dismiss();
        if (owner.itemSelectListener != null) {
            owner.itemSelectListener.onMenuItemClick(item);
        }
    }
}
