/*
 * Runs on the UI thread after a failed login: shows the login-failed toast and closes the
 * activity's login dialog.
 */
package com.pelvevik.coolwifi.market;

import com.pelvevik.coolwifi.CoolWifi;
import com.pelvevik.coolwifi.R;
import com.pelvevik.coolwifi.util.ResourceUtils;

class OrderListLoginFailedTask implements Runnable {

	final OrderListLoginListener listener;

	OrderListLoginFailedTask(OrderListLoginListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		ResourceUtils.showToast(CoolWifi.getAppContext(), R.string.login_failed_hint);
		this.listener.activity.dismissLoginDialog();
	}

}
