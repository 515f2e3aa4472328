/*
 * Click listener that forwards any click to the activity's showInvalidIdentityIfNeeded check; the
 * clicked view is ignored.
 */
package com.pelvevik.coolwifi.market;

import android.view.View;

class CommodityExtraInfoClickListener implements View.OnClickListener {

	final CommodityExtraInfoActivity activity;

	CommodityExtraInfoClickListener(CommodityExtraInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.showInvalidIdentityIfNeeded();
	}

}
