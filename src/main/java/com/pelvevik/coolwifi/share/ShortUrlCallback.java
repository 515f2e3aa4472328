/*
 * Parses the Weibo short URL response and reports to a weakly held ResultCallback. A success needs
 * a first urls entry with result true and a non-empty url_short, and then only onSuccess is
 * called. Any other outcome calls only onFinish: a null body, missing or empty urls, result false,
 * an empty short URL, a JSON error or an HTTP failure. If the callback has already been collected,
 * nothing is reported.
 */
package com.pelvevik.coolwifi.share;

import cz.msebera.android.httpclient.Header;

import android.text.TextUtils;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.pelvevik.coolwifi.net.ResultCallback;

import java.lang.ref.WeakReference;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class ShortUrlCallback extends JsonHttpResponseHandler {
    final WeakReference<ResultCallback<String>> callbackRef;

    ShortUrlCallback(WeakReference<ResultCallback<String>> callback) {
        callbackRef = callback;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        if (response != null) {
            try {
                JSONArray jsonUrls = response.getJSONArray("urls");
                if (jsonUrls.length() > 0) {
                    JSONObject jsonObject = jsonUrls.getJSONObject(0);
                    if (jsonObject != null) {
                        boolean result = jsonObject.optBoolean("result");
                        if (result) {
                            String shortUrl = jsonObject.optString("url_short");
                            if (!TextUtils.isEmpty(shortUrl)) {
                                ResultCallback<String> callback = callbackRef.get();
                                if (callback != null) {
                                    callback.onSuccess(shortUrl);
                                }
                                // Returns even when the callback is gone, so onFinish is never
                                // reached on this path.
                                return;
                            }
                        }
                    }
                }
            } catch (JSONException ignored) {
            }
        }

        ResultCallback<String> callback = callbackRef.get();
        if (callback != null) {
            callback.onFinish();
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                  JSONObject errorResponse) {
        ResultCallback<String> callback = callbackRef.get();
        if (callback != null) {
            callback.onFinish();
        }
    }
}
