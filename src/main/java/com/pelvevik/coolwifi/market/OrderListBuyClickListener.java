/*
 * On click, logged-out users get the activity's login dialog and logged-in users go to its
 * showInvalidIdentityIfNeeded check.
 */
package com.pelvevik.coolwifi.market;

import android.view.View;

import com.pelvevik.coolwifi.account.AccountManager;

class OrderListBuyClickListener implements View.OnClickListener {

	final OrderListActivity activity;

	OrderListBuyClickListener(OrderListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (!AccountManager.getInstance().isLoggedIn()) {
			activity.showLoginDialog();
		} else {
			activity.showInvalidIdentityIfNeeded();
		}
	}

}
