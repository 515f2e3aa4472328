/*
 * Runnable that shows the soft keyboard for the controller's SSID field; the controller posts it
 * on that view with a 100 ms delay.
 */
package com.pelvevik.coolwifi.wifi;

import com.pelvevik.coolwifi.util.KeyboardUtils;

class FocusEditTextTask implements Runnable {

    final WifiConfigController controller;

    FocusEditTextTask(final WifiConfigController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        KeyboardUtils.showSoftInput(controller.ssidInput.getContext(), controller.ssidInput.getEditText());
    }
}
