/*
 * Scrolls the marks list back to its first row and reloads the marks with true, the same reload a
 * pull-down refresh triggers.
 */
package com.pelvevik.coolwifi;

import android.view.View;

class MyMarksClickListener implements View.OnClickListener {
    final MyMarksActivity activity;

    MyMarksClickListener(MyMarksActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.markList.getRefreshableView().setSelection(0);
        activity.loadMarks(true);
    }
}
