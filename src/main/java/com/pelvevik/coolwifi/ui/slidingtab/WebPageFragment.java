/*
 * Shows one web page in a WebView, loads it only when the page first becomes visible, and reports
 * loading and failure states. onCreate reads the URL from the arguments, onCreateView builds the
 * WebView once, and the first visibility posts a LoadUrlRunnable. Each load checks the network
 * first and then tells the LoadingListener it started. WebPageClient records page errors on the
 * WebView and, when the page finishes, either reports the error or signals completion. Both
 * outcomes travel as messages through WebPageHandler, which hides or shows the error view and ends
 * the loading state.
 */
package com.pelvevik.coolwifi.ui.slidingtab;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pelvevik.android.util.AndroidVersion;
import com.pelvevik.coolwifi.BaseFragment;
import com.pelvevik.coolwifi.CoolWifi;
import com.pelvevik.coolwifi.R;
import com.pelvevik.coolwifi.net.js.JSHelper;
import com.pelvevik.coolwifi.net.js.UtilsJSInterface;
import com.pelvevik.coolwifi.securitycheck.SecurityCheckManager;
import com.pelvevik.coolwifi.ui.WebErrorView;
import com.pelvevik.coolwifi.util.KeyboardUtils;
import com.pelvevik.coolwifi.util.ResourceUtils;
import com.pelvevik.coolwifi.util.UriUtils;
import com.pelvevik.coolwifi.wifi.AccessPoint;
import com.pelvevik.coolwifi.wifi.WifiController;

public class WebPageFragment extends BaseFragment {
    private static final String EXTRA_URL = "extra_url";

    private static final int MSG_LOAD = 0;
    private static final int MSG_NETWORK_ERROR = 1;

    private View rootView;
    private WebView webView;
    private WebErrorView errorView;

    String url;

    private LoadingListener loadingListener;

    /**
     * The no-argument Handler constructor binds it to the Looper of the thread that constructs the
     * fragment.
     */
    private Handler handler = new WebPageHandler(this);

    /**
     * Set once the first load is posted and never cleared, so later visibility changes do not load
     * again; reload and retry call loadUrl directly.
     */
    private boolean urlScheduled = false;

    public static WebPageFragment newInstance(String url) {
        WebPageFragment fragment = new WebPageFragment();
        final Bundle args = new Bundle();
        args.putString(EXTRA_URL, url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle args = getArguments();
        if (args != null) {
            url = args.getString(EXTRA_URL);
        } else {
            // Without arguments, as for out-of-range pages from TabPagerAdapter, a blank page is
            // used.
            url = "about:blank";
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceStat) {
        // The root view and WebView survive view destruction, so the loaded page is kept; on reuse
        // the old view is first detached from its previous parent, because a view that has a
        // parent cannot be added to another one.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_webview_detail, container, false);
            webView = (WebView) rootView.findViewById(R.id.webview);

            setupWebView(webView);
        } else {
            ViewParent parent = rootView.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(rootView);
            }
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // 如果这个时候滑过来了，就加载url
        if (getUserVisibleHint()) {
            // setUserVisibleHint can arrive before the WebView exists, when scheduleLoad does
            // nothing; this call covers that case.
            scheduleLoad();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {
            scheduleLoad();
        }
    }

    private void scheduleLoad() {
        // Needs the WebView; posting to it delays the load until the view's message queue runs.
        if (!urlScheduled && webView != null) {
            webView.post(new LoadUrlRunnable(this));
            urlScheduled = true;
        }
    }

    @SuppressLint("AddJavascriptInterface")
    private void setupWebView(WebView wv) {
        if (wv != null) {
            wv.setVerticalScrollBarEnabled(false);
            wv.setHorizontalScrollBarEnabled(false);
            wv.getSettings().setUseWideViewPort(true);
            wv.setWebViewClient(new WebPageClient());

            // 移除页面的长按效果
            wv.setOnLongClickListener(new ConsumeLongClickListener(this));
            // Exposes a UtilsJSInterface to page scripts under a name built by
            // JSHelper.withNamePrefix.
            wv.addJavascriptInterface(new UtilsJSInterface(wv),
                    JSHelper.withNamePrefix("utils"));
        }
    }

    public void setLoadingListener(LoadingListener listener) {
        loadingListener = listener;
    }

    public void reload() {
        loadUrl(url);
    }

    final void loadUrl(String url) {
        // Network problems stop the load and report ERROR_CONNECT; an empty URL returns without
        // touching the error view or the loading state.
        if (!checkNetworkAllowed()) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            return;
        }
        hideErrorView();
        startLoadingState();
        if (webView != null) {
            webView.loadUrl(url);
        }
    }

    public void evaluateScript(String script) {
        if (webView != null && !TextUtils.isEmpty(script)) {
            JSHelper.runScript(webView, script);
        }
    }

    private boolean checkNetworkAllowed() {
        // Either check blocks loading with the same error: KeyboardUtils.isNetworkAvailable()
        // returning false, or a connected secured access point whose security check has failed.
        if (!KeyboardUtils.isNetworkAvailable()) {
            reportError(WebViewClient.ERROR_CONNECT);
            return false;
        }
        AccessPoint ap = WifiController.getInstance().getConnectedAccessPoint();
        if (ap != null && ap.isSecuredType()
                && SecurityCheckManager.getInstance().isFailed(ap.getBssid(), ap.security)) {
            reportError(WebViewClient.ERROR_CONNECT);
            return false;
        }
        return true;
    }

    protected void reportError(int errorCode) {
        // The error code travels in arg1, so WebPageHandler can pass it to showErrorView.
        handler.obtainMessage(MSG_NETWORK_ERROR, errorCode, 0).sendToTarget();
    }

    protected void finishLoading() {
        // With no network the loading state just ends, and the error view is left as it is.
        if (KeyboardUtils.isNetworkAvailable()) {
            handler.sendEmptyMessage(MSG_LOAD);
        } else {
            stopLoadingState();
        }
    }

    void showErrorView(int errorCode) {
        // Code 0 means no error and only hides the view.
        if (errorCode == 0) {
            hideErrorView();
        } else {
            if (errorView == null) {
                // Inflated once with no parent, then tied to the WebView and to a retry listener.
                errorView = (WebErrorView) View.inflate(getActivity(), R.layout.web_error_view, null);
                errorView.setAttachedFixedWebView(webView);
                errorView.setEventListener(new ErrorRetryListener(this));
            }
            errorView.setErrorCode(errorCode);
            // Detached first, so a repeated error can add the same view again without a parent
            // conflict.
            final ViewGroup errorParent = (ViewGroup) errorView.getParent();
            if (errorParent != null) {
                errorParent.removeView(errorView);
            }

            if (webView != null) {
                final ViewGroup parent = (ViewGroup) webView.getParent();
                if (parent != null) {
                    // Added to the WebView's parent with the WebView's layout params, so it takes
                    // the same place in the layout.
                    final ViewGroup.LayoutParams params = webView.getLayoutParams();
                    parent.addView(errorView, params);
                }
            }

            stopLoadingState();
        }
    }

    final void hideErrorView() {
        if (errorView != null) {
            final ViewGroup parent = (ViewGroup) errorView.getParent();
            if (parent != null) {
                parent.removeView(errorView);
            }
        }
    }

    private void startLoadingState() {
        if (loadingListener != null) {
            loadingListener.onLoadingChanged(true);
        }
    }

    final void stopLoadingState() {
        if (loadingListener != null) {
            loadingListener.onLoadingChanged(false);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops pending completion and error messages, so none arrive after the view is gone; the
        // views themselves are kept until onDestroy.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The WebView is detached before destroy and the references are cleared, so a later
        // onCreateView inflates a fresh one.
        if (webView != null) {
            final ViewParent parent = webView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(webView);
            }
            webView.destroy();
            webView = null;
        }
        rootView = null;
    }

    @SuppressLint("NewApi")
    @TargetApi(11)
    @Override
    public void onResume() {
        super.onResume();

        // WebView.onResume and onPause exist only from API 11, hence the version check.
        if (AndroidVersion.isHoneycombOrLater() && webView != null) {
            webView.onResume();
        }
    }

    @SuppressLint("NewApi")
    @TargetApi(11)
    @Override
    public void onPause() {
        super.onPause();
        if (AndroidVersion.isHoneycombOrLater() && webView != null) {
            webView.onPause();
        }
    }

    protected class WebPageClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            try {
                // Returns true, which stops the WebView from loading the URL itself, when
                // UriUtils.openUri handles it; otherwise the default WebViewClient result decides.
                return UriUtils.openUri(CoolWifi.getAppContext(), url) || super.shouldOverrideUrlLoading(view, url);
            } catch (UriUtils.UriException e) {
                // A URI that no activity can open shows a toast and is still consumed.
                ResourceUtils.showToast(getActivity(), R.string.activity_not_found);
                return true;
            }
        }

        @Override
        public void onPageFinished(WebView webView, String url) {
            super.onPageFinished(webView, url);
            // onReceivedError stores the code under this tag, and a missing tag counts as 0;
            // reading it here and then resetting it to 0 reports a failure once and lets the next
            // load start clean.
            Object tag = webView.getTag(R.id.webcontent_error_code);
            int errorCode;
            if (tag == null) {
                errorCode = 0;
            } else {
                errorCode = (Integer) tag;
            }

            if (errorCode == 0) {
                finishLoading();
            } else {
                reportError(errorCode);
            }
            webView.setTag(R.id.webcontent_error_code, 0);
        }

        @Override
        public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
            super.onReceivedError(webView, errorCode, description, failingUrl);
            webView.setTag(R.id.webcontent_error_code, errorCode);
        }

        @Override
        public void onReceivedSslError(WebView v, SslErrorHandler handler,
                                       SslError error) {
            // The load is cancelled rather than continued, and any visible error view is removed.
            handler.cancel();
            hideErrorView();
        }
    }

    /**
     * Receives true when a load starts, and false when it ends or fails.
     */
    public interface LoadingListener {

        void onLoadingChanged(boolean pstate);
    }
}
