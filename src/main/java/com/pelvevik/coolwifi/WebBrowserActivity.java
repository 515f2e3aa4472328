/*
 * Shows web pages in a WebView under an action bar with refresh and back items. onCreate calls
 * initLayout, which builds the action bar and WebView and then calls loadContent. loadContent
 * checks the network and Wi-Fi security state before loading the intent's URL. WebPageClient
 * records load errors as a tag on the WebView. When the page finishes, it either reports success
 * or calls showError, and both post messages to the handler. The hasError flag decides whether the
 * title shows the page title or a failure title. Subclasses can replace the views and clients
 * through the create methods.
 */
package com.pelvevik.coolwifi;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pelvevik.android.util.AndroidVersion;
import com.pelvevik.android.widget.menu.MenuItem2;
import com.pelvevik.android.widget.actionbar.ActionBar;
import com.pelvevik.android.widget.actionbar.ActionBarItem;
import com.pelvevik.android.widget.actionbar.ActionBarItemSelectListener;
import com.pelvevik.android.widget.actionbar.RefreshActionItemView;
import com.pelvevik.coolwifi.securitycheck.CheckResult;
import com.pelvevik.coolwifi.securitycheck.SecurityCheckManager;
import com.pelvevik.coolwifi.util.IdentityManager;
import com.pelvevik.coolwifi.util.KeyboardUtils;
import com.pelvevik.coolwifi.util.ResourceUtils;
import com.pelvevik.coolwifi.util.UriUtils;
import com.pelvevik.coolwifi.ui.WebErrorView;
import com.pelvevik.coolwifi.wifi.AccessPoint;
import com.pelvevik.coolwifi.wifi.WifiController;

public class WebBrowserActivity extends BaseActivity {
    /**
     * Message codes for the handler. refreshContent sends 0 after a clean load. showError sends 1
     * with the error code in arg1.
     */
    private static final int MSG_LOAD_SUCCESS = 0;
    private static final int MSG_LOAD_ERROR = 1;

    protected static final String TAG = "WebBrowserActivity";
    protected static final boolean DEBUG = false;

    /**
     * Intent extra keys. createIntent writes them, and initActionBar and parseIntentUrl read them.
     */
    public static final String EXTRA_URL = "url";
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_WITH_IDENTITY = "with_identity";

    /**
     * Item ids matching the literals -2 and -1 passed to the back and refresh ActionBarItems in
     * initActionBar.
     */
    protected static final int ITEM_ID_GO_BACK = -2;
    protected static final int ITEM_ID_REFRESH = -1;

    /**
     * 是否正在处理错误
     */
    private boolean hasError = false;

    /**
     * ActionBar
     */
    protected ActionBar actionBar;

    /**
     * 刷新按钮Item
     */
    private ActionBarItem refreshItem;

    /**
     * 回退按钮Item
     */
    private ActionBarItem backItem;

    /**
     * 用于浏览网页的WebView控件
     */
    protected WebView webView;

    /**
     * 网络错视图
     */
    private WebErrorView errorView;

    /**
     * 加载网站的URL
     */
    protected String url;

    /**
     * Activity的标题
     */
    protected String title;
    /**
     * 加载URL时是否附加用户身份信息
     */
    protected boolean withIdentity = false;

    /**
     * Handler
     */
    protected Handler handler = new WebBrowserHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setActivityAnimations(
                R.anim.activity_slide_in_from_right,
                R.anim.hold,
                R.anim.hold,
                R.anim.activity_slide_out_to_right);

        super.onCreate(savedInstanceState);

        // A null intent finishes at once, because the layout setup reads extras from getIntent()
        // without checking it.
        if (getIntent() != null) {
            initLayout();
        } else {
            finish();
        }
    }

    /**
     * 初始化Activity布局
     */
    protected void initLayout() {
        // The layout must be set first, because createActionBar and createWebView look their views
        // up in it.
        setContentView(R.layout.activity_web_browser);
        initViews();
        loadContent();
    }

    /**
     * 初始化ActionBar和WebView
     */
    protected final void initViews() {
        initActionBar();
        setupWebView();
    }

    /**
     * Subclasses may return another bar. initActionBar calls this only while actionBar is still
     * null.
     */
    protected ActionBar createActionBar() {
        return (ActionBar) findViewById(R.id.title_bar);
    }

    /**
     * 初始化Activity的ActionBar
     */
    protected final void initActionBar() {
        if (actionBar == null) {
            actionBar = createActionBar();
        }

        // A missing or empty title extra falls back to the activity's own title.
        title = getIntent().getStringExtra(EXTRA_TITLE);
        if (TextUtils.isEmpty(title)) {
            title = getTitle().toString();
        }

        // The PROGRESS style lets hideRefreshing and showRefreshing switch this item between a
        // spinner and a refresh button.
        refreshItem = new ActionBarItem(this, -1, R.string.refresh, R.drawable.ic_actionbar_refresh);
        refreshItem.setStyle(ActionBar.ItemType.PROGRESS);

        // The back item is not added here. updateBackButton inserts it at position 0 once the
        // WebView has history.
        backItem = new ActionBarItem(this, -2, R.string.go_back, R.drawable.ic_actionbar_go_back);

        actionBar.setTitle(title);
        actionBar.setUpIcon(R.drawable.ic_actionbar_close);
        actionBar.addItem(refreshItem);

        actionBar.setBackOnClickListener(new WebBrowserClickListener(this));
        actionBar.setOnItemClickListener(new WebBrowserDialogListener(this));
    }

    /**
     * 关闭浏览器
     */
    protected void closeBrowser() {
        // Loading is stopped before finishing, so the page stops loading before the activity
        // finishes.
        stopLoading();
        finish();
    }

    protected void onActionItemClick(MenuItem2 item) {}

    /**
     * Subclasses may return another WebView. setupWebView calls this only while webView is still
     * null.
     */
    protected WebView createWebView() {
        return (WebView) findViewById(R.id.webview);
    }

    /**
     * 初始化浏览网页的WebView
     */
    protected void setupWebView() {
        if (webView == null) {
            webView = createWebView();
        }
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.getSettings().setUseWideViewPort(true);

        // A null from any create method keeps the WebView's own default for that listener or
        // client.
        WebViewClient webViewClient = createWebViewClient();
        if (webViewClient != null) {
            webView.setWebViewClient(webViewClient);
        }

        WebChromeClient chromeClient = createChromeClient();
        if (chromeClient != null) {
            webView.setWebChromeClient(chromeClient);
        }

        DownloadListener downloadListener = createDownloadListener();
        if (downloadListener != null) {
            webView.setDownloadListener(downloadListener);
        }

        webView.setOnLongClickListener(new WebBrowserLongClickListener(this));
    }

    /**
     * 加载网页
     */
    protected final void loadContent() {
        // When the network is not ready, nothing loads, and isNetworkReady has already posted an
        // error. The first successful call resolves the URL from the intent. Later calls, such as
        // retries, reload the current page instead.
        if (isNetworkReady()) {
            removeErrorView();
            hideRefreshing();
            if (url == null) {
                parseIntentUrl();
                // When no URL is found at all, url stays null and becomes "about:blank".
                if (TextUtils.isEmpty(url)) {
                    url = "about:blank";
                }
                webView.loadUrl(url);
            } else {
                webView.reload();
            }
        }
    }

    /**
     * 加载内容之前，检查网络是否可用
     */
    protected boolean isNetworkReady() {
        // Ready means connected, and, when the current access point is of a secured type, a
        // security check result exists for its BSSID and security with status 0. A missing result
        // or any other status blocks loading with error -1. A connection with no access point, or
        // an unsecured one, is ready.
        boolean ready = false;
        if (!KeyboardUtils.isNetworkConnected()) {
            showError(-1);
        } else {
            AccessPoint ap = WifiController.getInstance().getConnectedAccessPoint();
            if (ap != null && ap.isSecuredType()) {
                CheckResult result = SecurityCheckManager.getInstance().getCheckResult(ap.getBssid(), ap.security);
                if (result == null || result.status != 0) {
                    showError(-1);
                } else {
                    ready = true;
                }
            } else {
                ready = true;
            }
        }
        return ready;
    }

    /**
     * 解析传入Intent中的URL
     */
    private void parseIntentUrl() {
        // A VIEW intent with scheme "coolwificommand" and host "0" supplies the URL in its "url"
        // parameter. It turns identity on when "with_id" is "1". Otherwise the URL comes from
        // EXTRA_URL.
        if (Intent.ACTION_VIEW.equals(getIntent().getAction())) {
            Uri uri = getIntent().getData();
            if (uri != null) {
                if ("coolwificommand".equals(uri.getScheme())) {
                    String host = uri.getHost();
                    if (String.valueOf(0).equals(host)) {
                        url = uri.getQueryParameter("url");
                        withIdentity = "1".equals(uri.getQueryParameter("with_id"));
                    }
                }
            }
        }

        if (url == null) {
            url = getIntent().getStringExtra(EXTRA_URL);
        }

        if (url != null && !url.startsWith("http://") && !url.startsWith("https://")) {
            url = "http://" + url;
        }

        withIdentity = withIdentity || getIntent().getBooleanExtra(EXTRA_WITH_IDENTITY, false);
        if (withIdentity && url != null && url.startsWith("http://" + CoolWifi.apiHost)) {
            url = IdentityManager.getInstance().getUrl(url);
        }
    }

    @Override
    protected void onDestroy() {
        // Dropping pending messages stops error or success handling from reaching a destroyed
        // activity.
        handler.removeCallbacksAndMessages(null);
        if (webView != null) {
            // The WebView is detached from its parent before destroy(). The field is then nulled,
            // so later null checks in updateBackButton, goBackIfPossible, stopLoading, onResume
            // and onPause skip it.
            ViewParent parent = webView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(webView);
            }
            webView.destroy();
            webView = null;
        }

        super.onDestroy();
    }

    @SuppressLint("NewApi")
    @TargetApi(11)
    @Override
    protected void onResume() {
        super.onResume();

        // WebView.onResume and onPause exist only from API 11, hence the version check.
        if (AndroidVersion.isHoneycombOrLater() && webView != null) {
            webView.onResume();
        }
    }

    @SuppressLint("NewApi")
    @TargetApi(11)
    @Override
    protected void onPause() {
        super.onPause();

        if (AndroidVersion.isHoneycombOrLater() && webView != null) {
            webView.onPause();
        }
    }

    @Override
    public void onBackPressed() {
        // Back first walks the WebView history. Only with no history does it stop loading and
        // leave the activity.
        if (!goBackIfPossible()) {
            super.onBackPressed();
        }
    }

    /**
     * The default page client opens special URIs, records errors and updates the back button.
     * Overrides may return null to keep the WebView default.
     */
    protected WebViewClient createWebViewClient() {
        return new WebPageClient();
    }

    /**
     * The default chrome client puts page titles in the action bar.
     */
    protected WebChromeClient createChromeClient() {
        return new WebTitleChromeClient();
    }

    /**
     * 创建WebView的DownloadListener
     *
     * @return 返回WebView的DownloadListener
     */
    protected DownloadListener createDownloadListener() {
        // The default download listener passes each download URL to another app.
        return new WebBrowserDownloadListener();
    }

    /**
     * 显示加载进度，隐藏“刷新”按钮
     */
    protected void hideRefreshing() {

        // Clears hasError, so the next received title shows normally. The spinner appears only
        // when the refresh item's listener is a RefreshActionItemView.
        hasError = false;
        ActionBarItemSelectListener clickListener = refreshItem.getClickListener();
        if (clickListener instanceof RefreshActionItemView) {
            ((RefreshActionItemView) clickListener).showProgress();
        }
    }

    /**
     * 显示“刷新”按钮
     */
    protected void showRefreshing() {
        // Switches the refresh item back to its refresh button. This is used after errors or when
        // there is no network.
        ActionBarItemSelectListener clickListener = refreshItem.getClickListener();
        if (clickListener instanceof RefreshActionItemView) {
            ((RefreshActionItemView) clickListener).showText();
        }
    }

    /**
     * 更新回退按钮的状态
     */
    protected void updateBackButton() {
        // Called on every page start and finish, so the back item appears or disappears as WebView
        // history changes.
        if (webView != null && webView.canGoBack()) {
            actionBar.addItem(backItem, 0);
        } else {
            actionBar.removeItem(backItem);
        }
    }

    /**
     * 回到上一个页面
     *
     * @return 返回true表示WebView回到上一个页面，否则表示没有上一个页面
     */
    protected boolean goBackIfPossible() {
        // Returns false both when there is no history and when the WebView is gone. In that case
        // loading is also stopped.
        boolean goBack = false;
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            goBack = true;
        } else {
            stopLoading();
        }

        return goBack;
    }

    /**
     * 停止加载当前页面
     */
    protected void stopLoading() {
        if (webView != null) {
            // Any exception from stopLoading is swallowed, so closing or going back continues
            // regardless.
            try {
                webView.stopLoading();
            } catch (Exception e) {
            }
        }
    }

    /**
     * 显示页面错误
     */
    protected void showError(int errorCode) {
        // Setting hasError makes the next received title show the failure title. The message
        // carries the code for the handler in arg1.
        hasError = true;

        // -1, from isNetworkReady, shows as a connection error.
        handler.obtainMessage(MSG_LOAD_ERROR, errorCode == -1 ? WebViewClient.ERROR_CONNECT : errorCode, 0)
                .sendToTarget();
    }

    /**
     * 刷新页面内容，处理加载完毕后的状态
     */
    protected void refreshContent() {
        // Even after a clean page load, losing the connection in the meantime is treated as an
        // error. The title then fails and the refresh button shows.
        if (KeyboardUtils.isNetworkConnected()) {
            hasError = false;
            handler.sendEmptyMessage(MSG_LOAD_SUCCESS);
        } else {
            hasError = true;
            showRefreshing();
        }
    }

    /**
     * Removes the error view once a page has loaded.
     */
    final void showContent() {
        // Called once a page has loaded cleanly. It detaches any error view.
        removeErrorView();
    }

    /**
     * 移除网络错误提示页面
     */
    private void removeErrorView() {
        // The error view is only detached, not discarded, so showErrorView can reuse it.
        if (errorView != null) {
            ViewGroup group = (ViewGroup) errorView.getParent();
            if (group != null) {
                group.removeView(errorView);
            }
        }
    }

    /**
     * 显示网络错误提示页面
     *
     * @param errorCode 错误码
     */
    void showErrorView(int errorCode) {
        // A code of 0 means no error and only removes the view. Any other code inflates the error
        // view once and attaches it. The view is created lazily and keeps its listener across
        // errors.
        if (errorCode == 0) {
            removeErrorView();
        } else {
            if (errorView == null) {
                errorView = (WebErrorView) View.inflate(this, R.layout.web_error_view, null);
                errorView.setAttachedFixedWebView(webView);
                errorView.setEventListener(new WebErrorViewListener(this));
            }
            errorView.setErrorCode(errorCode);
            // Detaching from any earlier parent first prevents adding the same view twice when
            // errors repeat.
            ViewGroup group = (ViewGroup) errorView.getParent();
            if (group != null) {
                group.removeView(errorView);
            }

            if (webView != null) {
                group = (ViewGroup) webView.getParent();
                if (group != null) {
                    // The error view takes the WebView's layout params and goes into the WebView's
                    // parent. If the WebView has no parent, the view stays detached.
                    ViewGroup.LayoutParams lp = webView.getLayoutParams();
                    group.addView(errorView, lp);
                }
            }

            showRefreshing();
        }
    }

    /**
     * 创建要跳转到WebBrowserActivity所使用的intent
     *
     * @param context 调用方的context
     * @param title   要显示在页面的title
     * @param url     要显示的网页url
     */
    public static Intent createIntent(Context context, String title, String url, boolean withIdentity) {
        // A null context returns a null intent. Callers such as AboutClickListener and
        // MainClickListener check for null before starting it.
        Intent intent = null;
        if (context != null) {
            intent = new Intent(context, WebBrowserActivity.class);
            intent.putExtra(EXTRA_TITLE, title);
            intent.putExtra(EXTRA_URL, url);
            intent.putExtra(EXTRA_WITH_IDENTITY, withIdentity);
        }

        return intent;
    }

    /**
     * WebBrowserDownload监听器
     */
    protected class WebBrowserDownloadListener implements DownloadListener {
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition,
                                    String mimetype, long contentLength) {
            // The download URL is passed to any app that can VIEW it through startActivitySafely.
            // Its result is ignored.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            KeyboardUtils.startActivitySafely(WebBrowserActivity.this, intent);
        }
    }

    /**
     * 显示网页title的WebChromeClient
     */
    public class WebTitleChromeClient extends WebChromeClient {
        protected WebTitleChromeClient() {
            super();
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            if (actionBar != null) {
                // While hasError is set, every page title is replaced by the failure title.
                if (hasError) {
                    actionBar.setTitle(R.string.webview_error_fail_title);
                } else {
                    actionBar.setTitle(title);
                }
            }
        }
    }

    /**
     * 页面内容WebViewClient
     */
    public class WebPageClient extends WebViewClient {
        protected WebPageClient() {
            super();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            boolean handled;
            try {
                // openUri gets first chance at each URL, and true means it was handled outside the
                // WebView. If it throws UriException, a toast is shown and the URL still counts as
                // handled, so the WebView does not load it. Otherwise the default WebViewClient
                // decision applies.
                handled = UriUtils.openUri(WebBrowserActivity.this.getApplicationContext(), url);
            } catch (UriUtils.UriException e) {
                ResourceUtils.showToast(WebBrowserActivity.this, R.string.activity_not_found);
                handled = true;
            }
            if (!handled) {
                handled = super.shouldOverrideUrlLoading(view, url);
            }

            return handled;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Errors are only recorded here. onPageFinished reads this tag to decide between
            // success and error.
            view.setTag(R.id.webcontent_error_code, Integer.valueOf(errorCode));
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

            updateBackButton();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            updateBackButton();

            // A missing tag or 0 counts as success and calls refreshContent. Any other code goes
            // to showError. For example, a recorded ERROR_HOST_LOOKUP posts MSG_LOAD_ERROR with
            // that code.
            int errorCode = 0;
            Object tag = view.getTag(R.id.webcontent_error_code);
            if (tag == null) {
                errorCode = 0;
            } else {
                errorCode = (Integer) tag;
            }

            if (errorCode == 0) {
                refreshContent();
            } else {
                showError(errorCode);
            }
            // Resetting the tag to 0 keeps one page's error from carrying into the next load.
            view.setTag(R.id.webcontent_error_code, 0);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // 证书无效时不继续加载
            handler.cancel();
            // After cancelling, any error view is detached. The SSL case records no error tag.
            removeErrorView();
        }
    }
}
