/*
 * Menu click handler on MarketActivity that opens CreditShowActivity on each click, whichever item
 * is passed in.
 */
package com.pelvevik.coolwifi.market;

import android.content.Intent;

import com.pelvevik.android.widget.menu.MenuItem2;
import com.pelvevik.coolwifi.account.CreditShowActivity;

class OpenCreditListener implements MenuItem2.OnMenuItemClickListener {

    private final MarketActivity activity;

    OpenCreditListener(MarketActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onMenuItemClick(MenuItem2 item) {
        activity.startActivity(new Intent(activity, CreditShowActivity.class));
    }

}
