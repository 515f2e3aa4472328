package com.pelvevik.coolwifi;

import android.view.View;
import android.widget.AdapterView;

/**
 * Hands a tapped row of the account menu to the screen's menu listener; the spacer row is not a
 * menu item and is ignored.
 */
class MenuItemClickListener implements AdapterView.OnItemClickListener {
    final MyAccountActivity activity;

    MenuItemClickListener(MyAccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object item = parent.getItemAtPosition(position);
        if (item instanceof MyAccountActivity.MenuItem) {
            activity.mMenuListener.onMenuItemClick((MyAccountActivity.MenuItem) item);
        }
    }
}
