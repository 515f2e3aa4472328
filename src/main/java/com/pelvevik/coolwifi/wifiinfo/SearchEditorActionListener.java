/*
 * Starts a location search when the user presses send or Enter in the search field.
 */
package com.pelvevik.coolwifi.wifiinfo;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvevik.coolwifi.R;
import com.pelvevik.coolwifi.util.KeyboardUtils;

class SearchEditorActionListener implements TextView.OnEditorActionListener {
    final LocationSearchView searchView;

    SearchEditorActionListener(LocationSearchView searchView) {
        this.searchView = searchView;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // A hardware Enter arrives as IME_NULL with a key event. Its down event runs the search
        // and its up event is only consumed, so one press searches once.
        if (actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_NULL) {
            // the user is done typing.
            if (actionId == EditorInfo.IME_NULL &&
                    event != null && event.getAction() == KeyEvent.ACTION_UP) {
                // 回车键抬起事件只消费，不再重复查询
                return true;
            }
            String query = v.getText().toString();
            // An empty query shows a toast and runs no search, but the action is still consumed.
            if (TextUtils.isEmpty(query)) {
                Toast.makeText(searchView.getContext(), R.string.search_invalid_query, Toast.LENGTH_SHORT).show();
            } else {
                KeyboardUtils.hideSoftInput(searchView.getContext(), v);
                if (searchView.mSearchListener != null) {
                    // The listener is optional; the query is passed along with 0 and 20.
                    searchView.mSearchListener.onSearch(query, 0, 20);
                }
            }
            return true;
        }
        // Other actions return false, so the text view's default handling applies.
        return false;
    }
}
