/*
 * Login callback that moves both outcomes to the UI thread, where the success or failed task
 * closes the login dialog.
 */
package com.pelvevik.coolwifi.market;

import com.pelvevik.coolwifi.account.AccountUtils;

class OrderListLoginListener implements AccountUtils.LoginCallback {

	final OrderListActivity activity;

	OrderListLoginListener(OrderListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess() {
		activity.runOnUiThread(new OrderListLoginSuccessTask(this));
	}

	@Override
	public void onFailure() {
		activity.runOnUiThread(new OrderListLoginFailedTask(this));
	}

}
