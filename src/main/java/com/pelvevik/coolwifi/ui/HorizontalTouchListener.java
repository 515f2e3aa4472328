/*
 * Passes every touch on the view to the list view's gestureDetector. The detector's result decides
 * whether the event is consumed.
 */
package com.pelvevik.coolwifi.ui;

import android.view.MotionEvent;
import android.view.View;

class HorizontalTouchListener implements View.OnTouchListener {
    final HorizontalListView listView;

    HorizontalTouchListener(HorizontalListView listView) {
        this.listView = listView;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return listView.gestureDetector.onTouchEvent(event);
    }
}
