/*
 * Menu item that records the popup menu it belongs to and the listener to call when it is
 * selected. The constructors only pass their arguments on to MenuItem2. BasePopupMenu.addItem sets
 * both fields after construction, and click handlers such as MenuItemClickListener read the
 * listener back.
 */
package com.pelvevik.android.widget.popup;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.pelvevik.android.widget.menu.MenuItem2;

public class PopupMenuItem extends MenuItem2 {

    private BasePopupMenu parentMenu;
    /**
     * Can be null, for example for an item added with closeOnSelect off and no itemSelectListener
     * set, so callers check it before invoking.
     */
    protected OnMenuItemClickListener selectListener;

    public PopupMenuItem(Context context,  int id,  CharSequence title) {
        super(context, id, title);
    }

    public PopupMenuItem(Context context,  int id, int titleRes) {
        super(context, id, titleRes);
    }

    public PopupMenuItem(Context context,  int id,
                         CharSequence title,  int icon) {
        super(context, id, title, icon);
    }

    public PopupMenuItem(Context context,  int id,
                         int titleRes,  int icon) {
        super(context, id, titleRes, icon);
    }

    public PopupMenuItem(Context context,  int id,
                         CharSequence title,  Drawable icon) {
        super(context, id, title, icon);
    }

    public BasePopupMenu getParentMenu() {
        return parentMenu;
    }

    public void setParentMenu( BasePopupMenu parentMenu) {
        this.parentMenu = parentMenu;
    }

    public OnMenuItemClickListener getSelectListener() {
        return selectListener;
    }

    public void setSelectListener( OnMenuItemClickListener selectListener) {
        this.selectListener = selectListener;
    }
}
