/*
 * Handles the keyboard's search action or the Enter key in the search box. An empty query shows a
 * toast. Any other query shows loading, hides the keyboard, resets paging and asks the listener
 * for the first page.
 */
package com.pelvevik.coolwifi.ui;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvevik.coolwifi.R;
import com.pelvevik.coolwifi.util.KeyboardUtils;

class SearchEditorActionListener implements TextView.OnEditorActionListener {
    final SearchView owner;

    SearchEditorActionListener(SearchView owner) {
        this.owner = owner;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_NULL) {
            // A hardware Enter arrives as IME_NULL with a KeyEvent for both the down and the up.
            // The up is consumed here, so one key press starts one search.
            if (actionId == EditorInfo.IME_NULL && event != null) {
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    return true;
                }
            }
            final String condition = v.getText().toString();
            if (TextUtils.isEmpty(condition)) {
                Toast.makeText(owner.getContext(), R.string.search_invalid_query,
                        Toast.LENGTH_SHORT).show();
            } else {
                // A new query restarts paging at page 0 with 20 results per page, with scroll
                // loading on again.
                owner.showLoading();
                KeyboardUtils.hideSoftInput(owner.getContext(), v);
                owner.currentPage = 0;
                owner.resultList.setHasMoreData(true);
                if (owner.listener != null) {
                    owner.listener.onSearch(condition,
                            owner.currentPage, 20);
                }
            }
            return true;
        }
        // Other actions return false so the TextView handles them its default way.
        return false;
    }
}
