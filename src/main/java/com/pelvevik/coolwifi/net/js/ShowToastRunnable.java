/*
 * Shows a toast with text from page script. UtilsJSInterface.showToast posts it to the WebView so
 * that it runs on the view's thread.
 */
package com.pelvevik.coolwifi.net.js;

import android.webkit.WebView;

import com.pelvevik.coolwifi.util.ResourceUtils;

class ShowToastRunnable implements Runnable {
	final UtilsJSInterface owner;
	final WebView view;
	final String text;

	ShowToastRunnable(UtilsJSInterface owner, WebView view, String text) {
		this.owner = owner;
		this.view = view;
		this.text = text;
	}

	@Override
	public void run() {
		if (view != null) {
			ResourceUtils.showToast(view.getContext(), text);
		}
	}
}
