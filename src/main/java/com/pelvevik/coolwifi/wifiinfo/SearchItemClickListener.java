/*
 * Passes a tapped search result to the search view's listener, casting the adapter item to
 * SearchView.ResultItem.
 */
package com.pelvevik.coolwifi.wifiinfo;

import android.view.View;
import android.widget.AdapterView;

import com.pelvevik.coolwifi.ui.SearchView;

class SearchItemClickListener implements AdapterView.OnItemClickListener {
    final LocationSearchView searchView;

    SearchItemClickListener(LocationSearchView searchView) {
        this.searchView = searchView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Taps are ignored until both the adapter and the listener are set.
        if (searchView.mAdapter != null && searchView.mSearchListener != null) {
            searchView.mSearchListener.onResultSelected((SearchView.ResultItem) searchView.mAdapter.getItem(position));
        }
    }
}
