/*
 * Hides the empty view and reloads the first page when the empty invite list is tapped.
 */
package com.pelvevik.coolwifi.account;

import android.view.View;

class EmptyViewClickListener implements View.OnClickListener {
    final InviteListFragment fragment;

    EmptyViewClickListener(InviteListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.listView.showEmptyView(false);
        fragment.loadPage(true);
    }
}
