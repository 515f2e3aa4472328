/*
 * Responds to adapter notifications for HorizontalListView. A change sets dataChanged, marks the
 * data invalid, resets, redraws and requests layout. Invalidation does the same, except that it
 * also clears state and leaves dataChanged untouched.
 */
package com.pelvevik.coolwifi.ui;

import android.database.DataSetObserver;

class HorizontalDataObserver extends DataSetObserver {
    final HorizontalListView listView;

    HorizontalDataObserver(HorizontalListView listView) {
        this.listView = listView;
    }

    @Override
    public void onChanged() {
        listView.dataChanged = true;
        listView.dataValid = false;
        listView.reset();
        listView.invalidate();
        listView.requestLayout();
    }

    @Override
    public void onInvalidated() {
        listView.dataValid = false;
        listView.reset();
        listView.clearState();
        listView.invalidate();
        listView.requestLayout();
    }
}
