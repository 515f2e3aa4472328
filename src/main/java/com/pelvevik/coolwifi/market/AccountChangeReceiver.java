/*
 * Keeps the market screen's credit menu item current: on a credit-changed broadcast it formats the
 * current credit as plain cash, sets that as the item's title and asks the action bar to redraw
 * its items.
 */
package com.pelvevik.coolwifi.market;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pelvevik.coolwifi.account.TaskRuleManager;
import com.pelvevik.coolwifi.account.UserCredits;

class AccountChangeReceiver extends BroadcastReceiver {

    private final MarketActivity activity;

    AccountChangeReceiver(MarketActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        final String action = intent.getAction();
        // Any other action is ignored, and so is a credit change that arrives before the menu item
        // exists.
        if (UserCredits.ACTION_CREDIT_CHANGED.equals(action)
                && activity.creditItem != null) {
            String formatCash = TaskRuleManager.formatCashPlain(UserCredits.getCredit());
            activity.creditItem.setTitle(formatCash);
            activity.actionBar.refreshItems();
        }
    }

}
