/*
 * Starts the activity for an intent built from page script, run through a WebView post from
 * UtilsJSInterface.command.
 */
package com.pelvevik.coolwifi.net.js;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.pelvevik.coolwifi.util.KeyboardUtils;

class StartActivityRunnable implements Runnable {
	final UtilsJSInterface owner;
	final WebView view;
	final Intent intent;

	StartActivityRunnable(UtilsJSInterface owner, WebView view, Intent intent) {
		this.owner = owner;
		this.view = view;
		this.intent = intent;
	}

	@Override
	public void run() {
		if (view != null) {
			// The cast needs an Activity context. command posts this runnable only after checking
			// that the WebView's context is an Activity.
			KeyboardUtils.startActivity((Activity) view.getContext(), intent,
					false);
		}
	}
}
