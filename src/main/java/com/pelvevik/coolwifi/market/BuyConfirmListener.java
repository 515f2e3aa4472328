/*
 * Answers the buy confirmation dialog: a positive click starts buying the held commodity through
 * the helper.
 */
package com.pelvevik.coolwifi.market;

import android.app.Activity;
import android.content.DialogInterface;

class BuyConfirmListener implements DialogInterface.OnClickListener {

	final CommodityPurchaseHelper helper;
	final Activity activity;
	final CommodityInfo info;

	BuyConfirmListener(CommodityPurchaseHelper helper, Activity activity,
			CommodityInfo info) {
		this.helper = helper;
		this.activity = activity;
		this.info = info;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (which == DialogInterface.BUTTON_POSITIVE) {
			helper.startPurchase(activity, info);
		}
		// Runs after any button, the positive one included, so the dialog closes once clicked.
		helper.dismissBuyDialog();
	}

}
