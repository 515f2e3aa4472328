/*
 * Loads more results when the search list is pulled up. The current search text is sent again with
 * currentPage pre-incremented, so after page 0 the next request is page 1 with 20 results. Pulling
 * down does nothing.
 */
package com.pelvevik.coolwifi.ui;

import android.widget.ListView;

import com.pelvevik.android.widget.pullrefresh.PullToRefreshBase;

class SearchRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {
    final SearchView owner;

    SearchRefreshListener(SearchView owner) {
        this.owner = owner;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        if (owner.listener != null) {
            owner.listener.onSearch(owner.searchInput.getText().toString(),
                    ++owner.currentPage, 20);
        }
    }
}
