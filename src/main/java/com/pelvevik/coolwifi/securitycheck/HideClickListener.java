/*
 * Dismisses the security check detail panel when the view it is attached to is clicked.
 */
package com.pelvevik.coolwifi.securitycheck;

import android.view.View;

/**
 * Closes the detail panel.
 */
class HideClickListener implements View.OnClickListener {

    final SecurityCheckDetailPanel panel;

    HideClickListener(SecurityCheckDetailPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onClick(View v) {
        panel.dismiss();
    }
}
