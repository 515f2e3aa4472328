/*
 * Treats the keyboard's send action like the confirm button, handing the helper's dialog and
 * current input text to its callback.
 */
package com.pelvevik.coolwifi.ui;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class EditorActionListener implements TextView.OnEditorActionListener {
    final InputDialogHelper owner;

    EditorActionListener(InputDialogHelper inputDialogHelper) {
        owner = inputDialogHelper;
    }

    @Override
    public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        if (i == EditorInfo.IME_ACTION_SEND && owner.callback != null) {
            owner.callback.onInput(owner.dialog, owner.inputView.getText());
        }
        // Returning false leaves the action unconsumed, so default editor handling still takes
        // place.
        return false;
    }
}
