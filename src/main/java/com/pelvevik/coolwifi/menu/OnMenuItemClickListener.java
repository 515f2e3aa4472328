/*
 * Callback for a click on a grid menu item and its view.
 */
package com.pelvevik.coolwifi.menu;

public interface OnMenuItemClickListener {
    void onItemClick(MenuItemView v, MenuItem2 item);
}
