/*
 * Popup menu item with an extra numeric tip count; the fullest constructor also sets the count and
 * the new-tip flag, which MenuItemView uses to choose between a dot and a count badge.
 */
package com.pelvevik.coolwifi.menu;

import android.content.Context;

import com.pelvevik.android.widget.popup.PopupMenuItem;

public class MenuItem2 extends PopupMenuItem {
    /**
     * Shown as a badge only when it is positive and the item has no new tip.
     */
    public int tipCount;

    public MenuItem2(Context context, int itemId, int iconRes) {
        super(context, itemId, iconRes);
    }

    public MenuItem2(Context context, int itemId, int iconRes, int titleRes) {
        super(context, itemId, iconRes, titleRes);
    }

    public MenuItem2(Context context, int itemId, CharSequence title, int iconRes) {
        super(context, itemId, title, iconRes);
    }

    public MenuItem2(Context context, int itemId, int iconRes, CharSequence title, int count, boolean widgetTip) {
        this(context, itemId, title, iconRes);
        this.tipCount = count;
        setNewTip(widgetTip);
    }
}
