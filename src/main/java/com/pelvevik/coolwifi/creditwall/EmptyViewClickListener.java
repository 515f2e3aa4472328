/*
 * Tapping the empty view scrolls to the top and reloads the first page from the network, the same
 * as a pull-down.
 */
package com.pelvevik.coolwifi.creditwall;

import android.view.View;

class EmptyViewClickListener implements View.OnClickListener {

    final CreditWallFragment fragment;

    EmptyViewClickListener(CreditWallFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.scrollToTop(true);
        fragment.loadData(true, false);
    }
}
