/*
 * Finishes the recommended list activity when its dialog is cancelled, so cancelling leaves the
 * screen.
 */
package com.pelvevik.coolwifi.market;

import android.content.DialogInterface;

class RecommendedCancelListener implements DialogInterface.OnCancelListener {

	final RecommendedListActivity activity;

	RecommendedCancelListener(RecommendedListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		this.activity.finish();
	}

}
