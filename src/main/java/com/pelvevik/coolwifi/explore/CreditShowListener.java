/*
 * Action bar click listener that opens CreditShowActivity from the owning activity. It ignores
 * which item was clicked, and it is set on the whole bar.
 */
package com.pelvevik.coolwifi.explore;

import android.content.Intent;

import com.pelvevik.android.widget.menu.MenuItem2;
import com.pelvevik.coolwifi.account.CreditShowActivity;

class CreditShowListener implements MenuItem2.OnMenuItemClickListener {
    final ExploreActivityWithCreditAction activity;

    CreditShowListener(ExploreActivityWithCreditAction activity) {
        this.activity = activity;
    }

    @Override
    public void onMenuItemClick(MenuItem2 item) {
        activity.startActivity(new Intent(activity, CreditShowActivity.class));
    }
}
