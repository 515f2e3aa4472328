/*
 * Abstract WebView activity for an OAuth flow. It installs a WebViewClient that watches page
 * starts. The first time the Weibo default redirect page starts loading, the client passes that
 * URL to the subclass's onAuthPageLoaded and stops the load. Outcomes go to the caller as result
 * codes: RESULT_CANCELED on back, 1 on error, 2 on success, each followed by finish where shown.
 */
package com.pelvevik.coolwifi.account;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pelvevik.coolwifi.WebBrowserActivity;

public abstract class OAuthActivity extends WebBrowserActivity {

    protected static final String TAG = "OAuthActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected WebViewClient createWebViewClient() {
        return new OAuthWebViewClient();
    }

    /**
     * Stops any load and records RESULT_CANCELED, then returns false to report that no in-page
     * back step was taken.
     */
    @Override
    protected boolean goBackIfPossible() {
        stopLoading();
        setResult(RESULT_CANCELED);
        return false;
    }

    public void finishWithError() {
        setResult(1);
        finish();
    }

    protected void finishWithSuccess() {
        setResult(2);
        finish();
    }

    /**
     * Invoked when the OAuth redirect url starts loading.
     *
     * @param webView
     *         The WebView that is initiating the callback.
     * @param url
     *         The url to be loaded.
     */
    protected abstract void onAuthPageLoaded(WebView webView, String url);

    // inner classes
    // ---------------------------------------------------------------------------------------------

    private class OAuthWebViewClient extends WebPageClient {

        /**
         * Ensures the redirect is handed to onAuthPageLoaded only once. Any later start of the
         * same URL takes the default path.
         */
        private boolean redirectHandled = false;

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // A prefix match, so the redirect still matches whatever query string follows it.
            if (url.startsWith("http://api.weibo.com/oauth2/default.html") &&
                    !redirectHandled) {
                redirectHandled = true;
                onAuthPageLoaded(view, url);
                // Stopping here keeps the WebView from fetching the redirect page itself.
                view.stopLoading();
            } else {
                super.onPageStarted(view, url, favicon);
            }
        }

    }

}
