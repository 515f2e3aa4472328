/*
 * Passes the tapped row's adapter item, cast to SearchView.ResultItem, to the search listener.
 * Taps do nothing until both the adapter and the listener are set.
 */
package com.pelvevik.coolwifi.ui;

import android.view.View;
import android.widget.AdapterView;

class SearchItemClickListener implements AdapterView.OnItemClickListener {
    final SearchView owner;

    SearchItemClickListener(SearchView owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (owner.adapter != null && owner.listener != null) {
            owner.listener.onResultSelected((SearchView.ResultItem) owner.adapter.getItem(position));
        }
    }
}
