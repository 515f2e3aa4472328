package com.pelvevik.coolwifi;

import com.pelvevik.android.widget.menu.MenuItem2;

/**
 * The action bar's only item is "help", which opens the help page.
 */
class HelpActionClickListener implements MenuItem2.OnMenuItemClickListener {

    private final CreditIntroActivity activity;

    HelpActionClickListener(CreditIntroActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onMenuItemClick(MenuItem2 item) {
        activity.openHelpPage();
    }
}
