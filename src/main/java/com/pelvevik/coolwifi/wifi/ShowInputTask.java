/*
 * Runnable that shows the soft keyboard for a given text view using the dialog's context, so the
 * request can be posted and run later.
 */
package com.pelvevik.coolwifi.wifi;

import android.widget.TextView;

import com.pelvevik.coolwifi.util.KeyboardUtils;

class ShowInputTask implements Runnable {

    final WifiConfigBaseDialog dialog;
    final TextView view;

    ShowInputTask(final WifiConfigBaseDialog dialog, final TextView view) {
        this.dialog = dialog;
        this.view = view;
    }

    @Override
    public void run() {
        KeyboardUtils.showSoftInput(dialog.getContext(), view);
    }
}
