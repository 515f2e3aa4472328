/*
 * Connects LocationActivity's SearchView to the activity. Running a search commits the mark and
 * ignores the text and paging arguments. Selecting a result stores its LocationSource tag as the
 * mark info.
 */
package com.pelvevik.coolwifi;

import android.text.TextUtils;

import com.pelvevik.coolwifi.ui.SearchView;
import com.pelvevik.coolwifi.wifiinfo.LocationSource;

class LocationSearchListener implements SearchView.SearchListener {
    final LocationActivity activity;

    LocationSearchListener(LocationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSearch(String newText, int startPos, int limit) {
        activity.commitMark();
    }

    @Override
    public void onResultSelected(SearchView.ResultItem resultItem) {
        if (resultItem != null) {
            Object tag = resultItem.getTag();
            if (tag instanceof LocationSource) {
                LocationSource source = (LocationSource) tag;
                activity.markInfo = source;
                // The mark is saved only for a source with a non-empty name.
                if (!TextUtils.isEmpty(source.getName())) {
                    activity.saveMark(source.getName());
                }
            }
            // The keyboard is hidden for any non-null result, even one whose tag is of another
            // type.
            activity.hideKeyboard();
        }
    }
}
