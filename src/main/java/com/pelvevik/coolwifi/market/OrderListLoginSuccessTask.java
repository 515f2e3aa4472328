/*
 * After a successful login, closes the login dialog and then runs the activity's
 * showInvalidIdentityIfNeeded check.
 */
package com.pelvevik.coolwifi.market;

class OrderListLoginSuccessTask implements Runnable {

	final OrderListLoginListener listener;

	OrderListLoginSuccessTask(OrderListLoginListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		this.listener.activity.dismissLoginDialog();
		this.listener.activity.showInvalidIdentityIfNeeded();
	}

}
