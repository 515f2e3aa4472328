/*
 * Menu item for the action bar that adds a display style and a click listener to MenuItem2. Each
 * constructor passes its arguments to the matching MenuItem2 constructor and then sets the style
 * to ActionBar.ItemType.BASIC, so a new item is BASIC until setStyle is called.
 */
package com.pelvevik.android.widget.actionbar;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.pelvevik.android.widget.menu.MenuItem2;

public class ActionBarItem extends MenuItem2 {

    /**
     * Set to BASIC by every constructor; setStyle replaces it without a check, so null can be
     * stored.
     */
    private ActionBar.ItemType itemStyle;

    /**
     * Null until setClickListener is called; this class only stores and returns it.
     */
    private ActionBarItemSelectListener clickListener;

    public ActionBarItem(Context context,  int id,  CharSequence title) {
        super(context, id, title);
        itemStyle = ActionBar.ItemType.BASIC;
    }

    public ActionBarItem(Context context,  int id,  CharSequence title,  int icon) {
        super(context, id, title, icon);
        itemStyle = ActionBar.ItemType.BASIC;
    }

    public ActionBarItem(Context context,  int id,  CharSequence title,  Drawable icon) {
        super(context, id, title, icon);
        itemStyle = ActionBar.ItemType.BASIC;
    }

    public ActionBarItem(Context context,  int id, int titleRes) {
        super(context, id, titleRes);
        itemStyle = ActionBar.ItemType.BASIC;
    }

    public ActionBarItem(Context context,  int id, int titleRes,  int icon) {
        super(context, id, titleRes, icon);
        itemStyle = ActionBar.ItemType.BASIC;
    }

    public void setStyle( ActionBar.ItemType itemStyle) {
        this.itemStyle = itemStyle;
    }

    public ActionBar.ItemType getStyle() {
        return itemStyle;
    }

    public void setClickListener( ActionBarItemSelectListener clickListener) {
        this.clickListener = clickListener;
    }

    public ActionBarItemSelectListener getClickListener() {
        return clickListener;
    }
}
