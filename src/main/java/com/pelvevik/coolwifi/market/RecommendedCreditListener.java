/*
 * Menu item listener that opens CreditShowActivity from the recommended list activity; the clicked
 * item is not inspected, so any item using it opens the same screen.
 */
package com.pelvevik.coolwifi.market;

import android.content.Intent;

import com.pelvevik.android.widget.menu.MenuItem2;
import com.pelvevik.coolwifi.account.CreditShowActivity;

class RecommendedCreditListener implements MenuItem2.OnMenuItemClickListener {

	final RecommendedListActivity activity;

	RecommendedCreditListener(RecommendedListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onMenuItemClick(MenuItem2 item) {
		Intent intent = new Intent(this.activity, CreditShowActivity.class);
		this.activity.startActivity(intent);
	}

}
