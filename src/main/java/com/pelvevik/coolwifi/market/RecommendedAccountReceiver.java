/*
 * Broadcast receiver that, on a credit-changed broadcast, writes the current credit as plain cash
 * text into the activity's credit menu item and refreshes the action bar.
 */
package com.pelvevik.coolwifi.market;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pelvevik.coolwifi.account.TaskRuleManager;
import com.pelvevik.coolwifi.account.UserCredits;

class RecommendedAccountReceiver extends BroadcastReceiver {

	final RecommendedListActivity activity;

	RecommendedAccountReceiver(RecommendedListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent == null) {
			return;
		}
		if (UserCredits.ACTION_CREDIT_CHANGED.equals(intent.getAction())) {
			// Skipped until the credit item exists; other actions and a null intent are ignored.
			if (this.activity.creditItem != null) {
				String formatCredit = TaskRuleManager
						.formatCashPlain(UserCredits.getCredit());
				this.activity.creditItem.setTitle(formatCredit);
				this.activity.actionBar.refreshItems();
			}
		}
	}

}
