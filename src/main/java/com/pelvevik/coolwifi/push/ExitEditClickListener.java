/*
 * Up-button handler used while the list is in edit mode. A click leaves edit mode instead of
 * leaving the screen.
 */
package com.pelvevik.coolwifi.push;

import android.view.View;

class ExitEditClickListener implements View.OnClickListener {
    final PushMessageActivity.PushMessageFragment fragment;

    ExitEditClickListener(PushMessageActivity.PushMessageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.exitEditMode();
    }
}
