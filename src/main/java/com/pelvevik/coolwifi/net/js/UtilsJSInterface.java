/*
 * Exposes general helpers to page JavaScript under the name utils: URL rewriting for app server
 * links, toasts, launching activities from command JSON and saving local messages. Methods that
 * touch the UI post a runnable to the WebView instead of acting directly, because
 * JavascriptInterface methods are called on a background bridge thread. The WebView is held
 * weakly, and once it has been collected the UI calls are skipped.
 */
package com.pelvevik.coolwifi.net.js;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.pelvevik.coolwifi.NoProGuard;
import com.pelvevik.coolwifi.net.CommandParser;
import com.pelvevik.coolwifi.push.LocalMessage;
import com.pelvevik.coolwifi.push.MessageManager;
import com.pelvevik.coolwifi.push.PushMessage;
import com.pelvevik.coolwifi.util.IdentityManager;
import com.pelvevik.coolwifi.util.KeyboardUtils;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public class UtilsJSInterface implements NoProGuard {
    private static final boolean DEBUG = false;
    public static final String INTERFACE_NAME = "utils";
    private static final String TAG = "UtilsJSInterface";

    private WeakReference<WebView> mWebView;

    public UtilsJSInterface(WebView webView) {
        this.mWebView = new WeakReference<WebView>(webView);
    }

    /**
     * Returns null for empty or malformed JSON or a missing url key. Only URLs that match the app
     * host go through IdentityManager; other URLs come back unchanged.
     */
    @JavascriptInterface
    public String processUrl(String json) {
        String url = null;
        try {
            JSONObject data = JSHelper.parseJsonObject(json);
            if (data != null) {
                url = data.getString("url");
                if (JSHelper.isAppUrl(url)) {
                    url = IdentityManager.getInstance().getUrl(url);
                }
            }
        } catch (JSONException e) {
        }
        return url;
    }

    /**
     * Nothing is shown if the JSON lacks text or the WebView has been collected.
     */
    @JavascriptInterface
    public void showToast(String json) {
        try {
            JSONObject data = JSHelper.parseJsonObject(json);
            if (data != null) {
                final String text = data.getString("text");
                WebView webView = mWebView.get();
                if (webView != null) {
                    webView.post(new ShowToastRunnable(this, webView, text));
                }
            }
        } catch (JSONException e) {
        }
    }

    /**
     * Returns true only when the context is an Activity and the parsed intent resolves. With an
     * Activity context but a null or unresolvable intent, it shows the not-found toast and returns
     * false. With a non-Activity context it does nothing.
     */
    @JavascriptInterface
    public boolean command(String json) {
        boolean success = false;
        WebView webView = mWebView.get();
        if (webView == null) {
            return false;
        }
        Context context = webView.getContext();
        if (context instanceof Activity) {
            Intent intent = CommandParser.parseIntent(json);
            if (intent != null && KeyboardUtils.canResolveIntent(context, intent)) {
                success = true;
                webView.post(new StartActivityRunnable(this, webView, intent));
            } else {
                webView.post(new ActivityNotFoundRunnable(this, webView));
            }
        }
        return success;
    }

    /**
     * Returns true after saving the parsed message. Empty JSON, or input that
     * LocalMessage.fromJson turns into null, returns false.
     */
    @JavascriptInterface
    public boolean newMessage(String json) {
        boolean success = false;
        if (!TextUtils.isEmpty(json)) {
            PushMessage message = LocalMessage.fromJson(json);
            if (message != null) {
                MessageManager.getInstance().save(message);
                success = true;
            }
        }
        return success;
    }
}
