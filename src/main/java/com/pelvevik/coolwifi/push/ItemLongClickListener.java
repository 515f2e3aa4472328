/*
 * Long-pressing a list item enters edit mode at that position.
 */
package com.pelvevik.coolwifi.push;

import android.view.View;
import android.widget.AdapterView;

class ItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final PushMessageActivity.PushMessageFragment activity;

    ItemLongClickListener(PushMessageActivity.PushMessageFragment activity) {
        this.activity = activity;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
                                   long id) {
        // While a swipe delete button is showing, the long press is ignored so both modes are not
        // active at once.
        if (activity.scrollTouchHelper == null || !activity.scrollTouchHelper.isDeleteShown()) {
            activity.enterEditMode(position);
        }
        // Returning false reports the long click as not consumed.
        return false;
    }
}
