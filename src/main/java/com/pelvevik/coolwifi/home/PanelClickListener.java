package com.pelvevik.coolwifi.home;

import android.view.View;

/**
 * Reports the panel's current connectionState to its stateListener on a click. When no listener is
 * set, the click is ignored.
 */
class PanelClickListener implements View.OnClickListener {
    final ActiveConnectionPanel panel;

    PanelClickListener(ActiveConnectionPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onClick(View view) {
        if (panel.stateListener != null) {
            panel.stateListener.onStateChanged(panel.connectionState);
        }
    }
}
