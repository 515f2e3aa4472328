/*
 * Callback pair that delivers a typed result and signals completion.
 */
package com.pelvevik.coolwifi.net;

public interface ResultCallback<T> {
    void onFinish();

	void onSuccess(T result);
}
