/*
 * Captures the text of an HTTP response body so it can be read after the request completes.
 */
package com.pelvevik.coolwifi.net;

import cz.msebera.android.httpclient.Header;

import com.loopj.android.http.TextHttpResponseHandler;

class StringResponseHandler extends TextHttpResponseHandler {
    protected static final String TAG = "ResponseHandler";
	protected static final boolean DEBUG = false;

	/**
	 * Stays null unless onSuccess saw status exactly 200. Other 2xx codes and failures leave it
	 * null, so null means no usable body.
	 */
	private String body = null;

	public StringResponseHandler() {
		super();
	}

	public String getBody() {
		return this.body;
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, String responseBody) {
		if (statusCode == 200) {
			body = responseBody;
		}
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, String responseBody,
			Throwable error) {
	}

}
