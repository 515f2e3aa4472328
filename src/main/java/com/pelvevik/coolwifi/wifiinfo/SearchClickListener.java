/*
 * Click listener that holds a LocationSearchView; its onClick takes no action on the clicked view.
 */
package com.pelvevik.coolwifi.wifiinfo;

import android.view.View;

class SearchClickListener implements View.OnClickListener {
    final LocationSearchView searchView;

    SearchClickListener(LocationSearchView searchView) {
        this.searchView = searchView;
    }

    @Override
    public void onClick(View view) {
    }
}
