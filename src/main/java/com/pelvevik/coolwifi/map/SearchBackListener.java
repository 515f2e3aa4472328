/*
 * Closes the search panel and restores the action bar when the search view's back control is
 * clicked.
 */
package com.pelvevik.coolwifi.map;

import android.view.View;

class SearchBackListener implements View.OnClickListener {

    final WifiMapActivity activity;

    SearchBackListener(WifiMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.hideSearch();
    }

}
