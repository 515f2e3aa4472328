package com.pelvevik.coolwifi.net;

import a.a.a.a.f_2;

import com.b.a.a.az;

class StringResponseHandler extends az {
    protected static final String TAG = "ResponseHandler";
	protected static final boolean DEBUG = false;

	private String body = null;

	public StringResponseHandler() {
		super();
	}

	public String getBody() {
		return this.body;
	}

	@Override
	public void a(int statusCode, f_2[] headers, String responseBody) {
		if (statusCode == 200) {
			body = responseBody;
		}
	}

	@Override
	public void a(int statusCode, f_2[] headers, String responseBody,
			Throwable error) {
	}

}
