/*
 * Shows a captive-portal login page inside the browser activity, starting at PORTAL_INIT_URL,
 * which is built from CoolWifi.apiHost and a string resource. Callers either get an intent from
 * buildIntent or launch through start; the intent carries the title, the URL and whether to return
 * to MainActivity. On creation every notification from NotificationHelper is cancelled. Going back
 * asks SecurityCheckManager to check again and, when backToMain is set, reopens MainActivity.
 * loginState guards startAutoLogin so that only one login thread is started while the state is
 * idle.
 */
package com.pelvevik.coolwifi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pelvevik.coolwifi.notification.NotificationHelper;
import com.pelvevik.coolwifi.securitycheck.SecurityCheckManager;
import com.pelvevik.coolwifi.util.KeyboardUtils;
import com.pelvevik.coolwifi.util.ResourceUtils;

public class PortalLoginActivity extends WebBrowserActivity {
    private static final int STATE_IDLE = 1;
    private static final int STATE_LOGGING_IN = 1 << 1;
    private static final int STATE_LOGGED_IN = 3;
    private static final int STATE_FAILED = 4;

    private static final String KEY_BACK_TO_MAIN = "back_to_main";
    static final String PORTAL_INIT_URL = "http://" + CoolWifi.apiHost +
            ResourceUtils.getString(R.string.security_check_portal_init_url);

    /**
     * Stays true unless the launching intent carries back_to_main; start always passes false, so
     * only direct buildIntent callers can ask for MainActivity on exit.
     */
    private boolean backToMain = true;
    int loginState = STATE_IDLE;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        backToMain = getIntent().getBooleanExtra(KEY_BACK_TO_MAIN, backToMain);

        NotificationHelper.getInstance().cancelAll();
    }


    @Override
    protected void setupWebView() {
        super.setupWebView();

        WebSettings settings = webView.getSettings();
        // Turns off both the HTML5 app cache and HTTP caching, so each portal page is fetched from
        // the network instead of from a stored copy.
        settings.setAppCacheEnabled(false);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
    }

    @Override
    protected boolean isNetworkReady() {
        boolean ready = true;
        // When KeyboardUtils reports no network, showError is called with -1 and false is
        // returned.
        if (!KeyboardUtils.isNetworkAvailable()) {
            showError(-1);
            ready = false;
        }

        return ready;
    }

    @Override
    protected void closeBrowser() {
        // Closing is routed through onBackPressed instead of finishing the activity directly.
        onBackPressed();
    }

    @Override
    protected boolean goBackIfPossible() {
        // Starts a new security check with argument true, optionally opens MainActivity, stops
        // loading, and returns false in every case.
        SecurityCheckManager.getInstance().check(true);
        if (backToMain) {
            startActivity(MainActivity.newIntent(this));
        }

        stopLoading();

        return false;
    }

    @Override
    protected WebViewClient createWebViewClient() {
        return new PortalWebViewClient();
    }

    @Override
    protected WebChromeClient createChromeClient() {
        return new WebChromeClient();
    }
	
    private void startAutoLogin(String url) {
        // Only a call made while idle moves the state to STATE_LOGGING_IN and starts the thread;
        // later calls do nothing until loginState is STATE_IDLE again.
        if (loginState == STATE_IDLE) {
            loginState = STATE_LOGGING_IN;
            KeyboardUtils.newThread(
                    new PortalLoginCheckRunnable(this, url), "tree_bear_auto_login").start();
            hideRefreshing();
        }
    }

    public static Intent buildIntent(Context context, String ssid, boolean backToMain) {
        Intent intent = null;
        // Returns null when context or ssid is null; the ssid is used only to fill the title
        // string.
        if (context != null && ssid != null) {
        	intent = new Intent(context, PortalLoginActivity.class);
        	intent.putExtra("title", ResourceUtils.getString(R.string.security_check_login_title, ssid));
            intent.putExtra("url", PORTAL_INIT_URL);
            intent.putExtra(KEY_BACK_TO_MAIN, backToMain);
        }

        return intent;
    }

    public static void start(Context context, String ssid) {
        Intent intent = buildIntent(context, ssid, false);
        if (intent != null) {
            KeyboardUtils.startActivitySafely(context, intent);
        }
    }

    protected class PortalWebViewClient extends WebPageClient {
        protected PortalWebViewClient() {
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return super.shouldOverrideUrlLoading(view, url);
        }
    }

}
