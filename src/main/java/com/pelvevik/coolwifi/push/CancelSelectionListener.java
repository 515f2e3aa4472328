/*
 * Item click handler for the list's edit action bar item. It puts the fragment into edit mode with
 * no message pre-checked, since every selection step skips -1.
 */
package com.pelvevik.coolwifi.push;

import com.pelvevik.android.widget.menu.MenuItem2;

class CancelSelectionListener implements MenuItem2.OnMenuItemClickListener {
    final PushMessageActivity.PushMessageFragment fragment;

    CancelSelectionListener(PushMessageActivity.PushMessageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onMenuItemClick(MenuItem2 item) {
        fragment.enterEditMode(-1);
    }
}
