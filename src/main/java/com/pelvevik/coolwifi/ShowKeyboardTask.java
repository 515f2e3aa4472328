/*
 * Runnable that raises the soft keyboard, through KeyboardUtils, for the edit text inside
 * accountField of OperatorAccountEditActivity.
 */
package com.pelvevik.coolwifi;

import com.pelvevik.coolwifi.util.KeyboardUtils;

/**
 * Opens the soft keyboard on the account field.
 */
class ShowKeyboardTask implements Runnable {

    final OperatorAccountEditActivity activity;

    ShowKeyboardTask(OperatorAccountEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // accountField is read when the task runs, so it must already be set by then.
        KeyboardUtils.showKeyboard(activity, activity.accountField.getEditText());
    }
}
