/*
 * Share callback for an order that may need to be shared before it is confirmed. When mandatory, a
 * finished share shows loading and queues a TradeConfirmTask for the order, unless loading is
 * already shown or the network is down; an unfinished or cancelled share shows the must-share
 * toast. When not mandatory, the callbacks only return.
 */
package com.pelvevik.coolwifi.market;

import android.app.Activity;

import com.pelvevik.coolwifi.CoolWifi;
import com.pelvevik.coolwifi.R;
import com.pelvevik.coolwifi.share.ShareCallback;
import com.pelvevik.coolwifi.task.TradeConfirmTask;
import com.pelvevik.coolwifi.util.KeyboardUtils;

/**
 * 强制分享时的分享回调
 */
class MandatoryShareCallback implements ShareCallback {

	final CommodityPurchaseHelper helper;
	final boolean mandatory;
	final Activity activity;
	final OrderBase order;

	MandatoryShareCallback(CommodityPurchaseHelper helper, boolean mandatory,
			Activity activity, OrderBase order) {
		this.helper = helper;
		this.mandatory = mandatory;
		this.activity = activity;
		this.order = order;
	}

	@Override
	public boolean onShareStarted() {
		return false;
	}

	@Override
	public boolean onShareResult(int errorCode, boolean finish) {
		if (mandatory) {
			if (finish) {
				// The loading check stops a repeated finished result from queueing a second
				// confirmation.
				if (!helper.isLoadingShowing()
						&& KeyboardUtils.isNetworkAvailable(activity)) {
					helper.showLoading(R.string.market_buy_loading);
					CoolWifi.addJob(new TradeConfirmTask(order));
				}
			} else {
				helper.showToast(
						CommodityPurchaseHelper
								.getString(R.string.market_buy_mandatory_share),
						false);
			}
		}
		return true;
	}

	@Override
	public void onShareCancelled() {
		if (mandatory) {
			helper.showToast(CommodityPurchaseHelper
					.getString(R.string.market_buy_mandatory_share), false);
		}
	}

}
