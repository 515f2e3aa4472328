package com.pelvevik.coolwifi.home;

import android.view.View;

/**
 * A click toggles the WifiSwitchView it was built with.
 */
class SwitchClickListener implements View.OnClickListener {
    final WifiSwitchView view;

    SwitchClickListener(WifiSwitchView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        this.view.toggle();
    }
}
