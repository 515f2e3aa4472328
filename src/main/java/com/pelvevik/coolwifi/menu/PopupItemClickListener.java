/*
 * Click handler for a popup row that hands the item to the select listener the item itself
 * carries.
 */
package com.pelvevik.coolwifi.menu;

import android.view.View;

import com.pelvevik.android.widget.popup.PopupMenuItem;

class PopupItemClickListener implements View.OnClickListener {
    final PopupMenu.PopupMenuAdapter adapter;
    final PopupMenuItem item;

    PopupItemClickListener(PopupMenu.PopupMenuAdapter adapter, PopupMenuItem item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onClick(View v) {
        item.getSelectListener().onMenuItemClick(item);
    }
}
