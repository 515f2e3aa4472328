/*
 * Toggles the select-all action bar item in edit mode. When the item is checked it clears every
 * message's check; otherwise it checks them all. It then updates the item's checked state and
 * title to match, and does nothing before the adapter exists.
 */
package com.pelvevik.coolwifi.push;

import com.pelvevik.android.widget.menu.MenuItem2;

class SelectAllListener implements MenuItem2.OnMenuItemClickListener {
    final PushMessageActivity.PushMessageFragment fragment;

    SelectAllListener(PushMessageActivity.PushMessageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onMenuItemClick(MenuItem2 item) {
        if (fragment.adapter != null) {
            if (fragment.selectAllAction.isChecked()) {
                fragment.adapter.selectAll(false);
                fragment.updateSelectAll(false);
            } else {
                fragment.adapter.selectAll(true);
                fragment.updateSelectAll(true);
            }
        }
    }
}
