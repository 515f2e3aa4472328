/*
 * Marker type: a MenuItemView typed to ActionBarItem, with no members of its own.
 */
package com.pelvevik.android.widget.actionbar;

import com.pelvevik.android.widget.menu.MenuItemView;

public interface ActionBarItemSelectListener extends MenuItemView<ActionBarItem> {

}
