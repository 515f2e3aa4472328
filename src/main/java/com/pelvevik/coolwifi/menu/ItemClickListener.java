/*
 * Turns a plain view click into an OnMenuItemClickListener call, passing the clicked MenuItemView
 * together with the MenuItem2 bound to it.
 */
package com.pelvevik.coolwifi.menu;

import android.view.View;

class ItemClickListener implements View.OnClickListener {
    final MenuItemView itemView;
    final OnMenuItemClickListener listener;

    ItemClickListener(MenuItemView itemView, OnMenuItemClickListener listener) {
        this.itemView = itemView;
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        listener.onItemClick(itemView, itemView.item);
    }
}
