/*
 * Bridges HTTP library callbacks to a ResultCallback when one is set. On success the task parses
 * the body, and a non-null result goes to onSuccess. A failure or a null parse result ends in
 * onFinish instead.
 */
package com.pelvevik.coolwifi.net;

import cz.msebera.android.httpclient.Header;

class TaskResponseHandler extends StringResponseHandler {

    final HttpClientTask task;
    final ResultCallback listener;

    TaskResponseHandler(HttpClientTask task, ResultCallback listener) {
        super();
        this.task = task;
        this.listener = listener;
    }

    // Success callback of the HTTP library
    @Override
    public void onSuccess(int statusCode, Header[] headers, String responseString) {
        super.onSuccess(statusCode, headers, responseString);

        if (listener != null) {
            Object result = task.parseResponse(getBody());
            // parseResult may return null for a failed envelope. That case is reported through
            // onFinish, so each reply triggers exactly one of the two callbacks.
            if (result != null) {
                listener.onSuccess(result);
            } else {
                listener.onFinish();
            }
        }
    }

    // Failure callback of the HTTP library
    @Override
    public void onFailure(final int statusCode, Header[] headers, final String responseString,
            final Throwable error) {
        super.onFailure(statusCode, headers, responseString, error);
        if (listener != null) {
            listener.onFinish();
        }
    }

}
