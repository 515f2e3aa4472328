package com.pelvevik.coolwifi;

import com.pelvevik.android.widget.popup.MenuStateListener;

/**
 * Hides the list toast while the pop-up menu shows.
 */
class ActionMenuStateListener implements MenuStateListener {

    private final WifiInfoActivity activity;

    ActionMenuStateListener(WifiInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onShowing() {
        activity.hideToast();
    }

    @Override
    public void onShown() {
    }
}
