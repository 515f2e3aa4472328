/*
 * Adapts a view click into the dialog's own onClick(dialog, which) callback, passing the button
 * index captured at construction so one handler serves several buttons.
 */
package com.pelvevik.coolwifi.wifi;

import android.view.View;

class ButtonClickListener implements View.OnClickListener {

    final WifiConfigBaseDialog dialog;
    final int which;

    ButtonClickListener(final WifiConfigBaseDialog dialog, final int which) {
        this.dialog = dialog;
        this.which = which;
    }

    @Override
    public void onClick(final View v) {
        dialog.onClick(dialog, which);
    }
}
