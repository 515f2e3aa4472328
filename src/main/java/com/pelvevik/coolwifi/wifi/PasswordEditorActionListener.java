/*
 * Submits the Wi-Fi config when the keyboard's Send action fires and the dialog's save button is
 * enabled, and reports the event as handled only then. Other actions, or Send while saving is
 * disabled, fall through to the editor's default handling.
 */
package com.pelvevik.coolwifi.wifi;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class PasswordEditorActionListener implements TextView.OnEditorActionListener {

    final WifiConfigController controller;

    PasswordEditorActionListener(final WifiConfigController controller) {
        this.controller = controller;
    }

    @Override
    public boolean onEditorAction(final TextView v, final int actionId, final KeyEvent event) {
        boolean handled = false;
        if (actionId == EditorInfo.IME_ACTION_SEND &&
                controller.dialog.isSaveEnabled()) {
            controller.submit();
            handled = true;
        }
        return handled;
    }
}
