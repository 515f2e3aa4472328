/*
 * Delayed task that opens the soft keyboard for the helper's input field, reading inputView when
 * it runs rather than when posted.
 */
package com.pelvevik.coolwifi.ui;

import com.pelvevik.coolwifi.util.KeyboardUtils;

class ShowKeyboardTask implements Runnable {
    final InputDialogHelper owner;

    ShowKeyboardTask(InputDialogHelper inputDialogHelper) {
        owner = inputDialogHelper;
    }

    @Override
    public void run() {
        KeyboardUtils.showSoftInput(owner.inputView.getContext(),
                owner.inputView.getEditText());
    }
}
