/*
 * Adapter-driven linear layout that redraws when the popup menu reports its items changed or an
 * item was added, by notifying its BaseAdapter.
 */
package com.pelvevik.coolwifi.menu;

import android.content.Context;
import android.widget.Adapter;
import android.widget.BaseAdapter;

import com.pelvevik.android.widget.AdapterLinearLayout;
import com.pelvevik.android.widget.popup.BasePopupMenu;
import com.pelvevik.android.widget.popup.PopupMenuItem;

public class MenuListLayout extends AdapterLinearLayout implements
        BasePopupMenu.OnMenuChangeListener {
    public MenuListLayout(Context context) {
        super(context);
    }

    @Override
    public void onItemsChanged() {
        ((BaseAdapter) getAdapter()).notifyDataSetChanged();
    }

    @Override
    public void onItemAdded(PopupMenuItem item) {
        Adapter adapter = getAdapter();
        if (adapter != null) {
            ((BaseAdapter) adapter).notifyDataSetChanged();
        }
    }
}
