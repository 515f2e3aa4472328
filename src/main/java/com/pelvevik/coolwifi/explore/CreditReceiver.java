package com.pelvevik.coolwifi.explore;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pelvevik.coolwifi.account.TaskRuleManager;
import com.pelvevik.coolwifi.account.UserCredits;

/**
 * Listens for credit-change broadcasts, rewrites the credit item's title in the owning activity's
 * action bar with the newly formatted credit, then asks the bar to refresh its items. It reads the
 * activity's package-private creditItem and actionBar fields directly.
 */
class CreditReceiver extends BroadcastReceiver {
    final ExploreActivityWithCreditAction activity;

    CreditReceiver(ExploreActivityWithCreditAction activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        if (UserCredits.ACTION_CREDIT_CHANGED.equals(action)) {
            // creditItem is null until updateTitle has built it, so broadcasts before then are
            // dropped.
            if (activity.creditItem != null) {
                String cashText = TaskRuleManager.formatCashPlain(UserCredits.getCredit());
                activity.creditItem.setTitle(cashText);
                activity.actionBar.refreshItems();
            }
        }
    }
}
