/*
 * Makes the keyboard's send action press the adapter's submit button, but only when that button
 * exists and is enabled.
 */
package com.pelvevik.coolwifi.market;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class CommodityExtraEditorActionListener implements TextView.OnEditorActionListener {

	final CommodityExtraInfoActivity.ExtraInfoAdapter adapter;

	CommodityExtraEditorActionListener(CommodityExtraInfoActivity.ExtraInfoAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (this.adapter.submitButton != null && actionId == EditorInfo.IME_ACTION_SEND
				&& this.adapter.submitButton.isEnabled()) {
			this.adapter.submitButton.performClick();
			// Returning true consumes the send action; in every other case false leaves the event
			// to the editor's default handling.
			return true;
		}
		return false;
	}

}
