/*
 * Shows the activity-not-found toast. UtilsJSInterface.command posts it to the WebView so that it
 * runs on the view's thread.
 */
package com.pelvevik.coolwifi.net.js;

import android.webkit.WebView;

import com.pelvevik.coolwifi.R;
import com.pelvevik.coolwifi.util.ResourceUtils;

class ActivityNotFoundRunnable implements Runnable {
	final UtilsJSInterface owner;
	final WebView view;

	ActivityNotFoundRunnable(UtilsJSInterface owner, WebView view) {
		this.owner = owner;
		this.view = view;
	}

	@Override
	public void run() {
		if (view != null) {
			ResourceUtils.showToast(view.getContext(),
					R.string.activity_not_found);
		}
	}
}
