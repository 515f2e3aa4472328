/*
 * Lets the keyboard's send action submit the text, using the same enabled state as the submit
 * button.
 */
package com.pelvevik.coolwifi;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class TextEditActionListener implements TextView.OnEditorActionListener {
    final TextEditActivity activity;

    TextEditActionListener(TextEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // The enabled check means an empty field never submits from the keyboard. Returning true
        // consumes the action. Returning false leaves other actions to default handling.
        if (actionId == EditorInfo.IME_ACTION_SEND && activity.submitButton.isEnabled()) {
            activity.submitText();
            return true;
        }
        return false;
    }
}
