/*
 * On a focus change, refreshes InputView's state using its current error flag and the new focus
 * value.
 */
package com.pelvevik.coolwifi.ui;

import android.view.View;

class InputFocusListener implements View.OnFocusChangeListener {
    final InputView owner;

    InputFocusListener(InputView owner) {
        this.owner = owner;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        owner.refreshState(owner.hasError, hasFocus);
    }
}
