/*
 * Forwards clicks on the delete control to the fragment's confirmDelete.
 */
package com.pelvevik.coolwifi.push;

import android.view.View;

class DeleteClickListener implements View.OnClickListener {
    final PushMessageActivity.PushMessageFragment activity;

    DeleteClickListener(PushMessageActivity.PushMessageFragment activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.confirmDelete();
    }
}
