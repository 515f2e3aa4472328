/*
 * A click listener that the wifi list header sets on itself, keeping a reference back to that
 * header layout.
 */
package com.pelvevik.coolwifi.ui.pullrefresh;

import android.view.View;

class WifiListHeaderClickListener implements View.OnClickListener {

    final WifiListHeaderLoadingLayout layout;

    WifiListHeaderClickListener(WifiListHeaderLoadingLayout headerLoadingLayout) {
        layout = headerLoadingLayout;
    }

    @Override
    public void onClick(View v) {

    }
}
