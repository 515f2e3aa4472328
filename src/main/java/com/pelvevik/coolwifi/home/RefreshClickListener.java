/*
 * A click opens the WifiInfoView menu through showMenu; the clicked View itself is not used.
 */
package com.pelvevik.coolwifi.home;

import android.view.View;

class RefreshClickListener implements View.OnClickListener {
    final WifiInfoView view;

    RefreshClickListener(WifiInfoView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        view.showMenu();
    }
}
