/*
 * Deferred action that ends a list item's press: it clears the pressed look, posts the click only
 * if the list's data is unchanged, then refreshes the selector and resets touch mode.
 */
package com.pelvevik.android.widget.pullrefresh;

import android.view.View;

class PressStateRunnable implements Runnable
{
    final PLAbsListView listView;
    final View pressedView;
    final PLAbsListView.PerformClick tapAction;

    PressStateRunnable(PLAbsListView absListView, View view, PLAbsListView.PerformClick performClick)
    {
        listView = absListView;
        pressedView = view;
        tapAction = performClick;
    }

    @Override
    public void run()
    {
        pressedView.setPressed(false);
        listView.setPressed(false);
        // If the data changed since the press, the click is dropped rather than run on a stale
        // item.
        if(!listView.mDataChanged)
            listView.post(tapAction);
        listView.updateSelectorState();
        listView.mTouchMode = -1;
    }
}
