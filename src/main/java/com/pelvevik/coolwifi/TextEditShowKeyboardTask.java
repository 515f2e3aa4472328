package com.pelvevik.coolwifi;

import com.pelvevik.coolwifi.util.KeyboardUtils;

/**
 * Runnable that shows the soft keyboard for the edit text inside TextEditActivity's input view, so
 * it can be posted to run once that view exists.
 */
class TextEditShowKeyboardTask implements Runnable {
    final TextEditActivity activity;

    TextEditShowKeyboardTask(TextEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        KeyboardUtils.showKeyboard(activity, activity.inputView.getEditText());
    }
}
