package com.pelvevik.coolwifi.account;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RadioGroup;

import com.pelvevik.android.util.AndroidVersion;
import com.pelvevik.android.widget.actionbar.ActionBar;
import com.pelvevik.android.widget.actionbar.ActionBarItem;
import com.pelvevik.android.widget.actionbar.ActionBarItemSelectListener;
import com.pelvevik.android.widget.actionbar.RefreshActionItemView;
import com.pelvevik.coolwifi.BaseActivity;
import com.pelvevik.coolwifi.CoolWifi;
import com.pelvevik.coolwifi.R;
import com.pelvevik.coolwifi.net.js.JSHelper;
import com.pelvevik.coolwifi.net.js.UtilsJSInterface;
import com.pelvevik.coolwifi.securitycheck.SecurityCheckManager;
import com.pelvevik.coolwifi.ui.WebErrorView;
import com.pelvevik.coolwifi.util.KeyboardUtils;
import com.pelvevik.coolwifi.util.ResourceUtils;
import com.pelvevik.coolwifi.util.IdentityManager;
import com.pelvevik.coolwifi.util.UriUtils;
import com.pelvevik.coolwifi.wifi.AccessPoint;
import com.pelvevik.coolwifi.wifi.state.WifiStateManager;

import java.util.ArrayList;

public class AccountDetailActivity extends BaseActivity {
    private static final String KEY_DETAIL_INDEX = "key_detail_index";
    private static final int INVALID_INDEX = -1;

    private ActionBarItem refreshItem;

    ArrayList<Boolean> checkedStates;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setActivityAnimations(R.anim.activity_slide_in_from_right, R.anim.hold, R.anim.hold,
                R.anim.activity_slide_out_to_right);
        super.onCreate(savedInstanceState);
        // Without a login the page cannot be shown, so the login screen is requested and this
        // activity finishes before any view or listener exists. The return keeps the rest of setup
        // from running on a finishing activity.
        if (!AccountManager.getInstance().isLoggedIn()) {
            AccountUtils.createLoginIntent(this, R.string.login_action_4_account_detail);
            finish();
            return;
        }

        setContentView(R.layout.activity_account_detail);
        ActionBar actionBar = (ActionBar) findViewById(R.id.title_bar);
        RadioGroup radioGroup = (RadioGroup) findViewById(R.id.radio_group);
        ViewPager viewPager = (ViewPager) findViewById(R.id.pager);
        AccountPagerAdapter adapter = new AccountPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);

        // Holds one entry per page, all unchecked at start. The adapter reports 2 pages here, so
        // the list has two entries.
        checkedStates = new ArrayList<Boolean>();
        for (int i = 0; i < adapter.getCount(); i++) {
            checkedStates.add(false);
        }

        actionBar.setTitle(R.string.account_detail_title);

        refreshItem = new ActionBarItem(this, -1, R.string.refresh,
                R.drawable.ic_actionbar_refresh);
        refreshItem.setStyle(ActionBar.ItemType.PROGRESS);
        actionBar.addItem(refreshItem);
        actionBar.setOnItemClickListener(new RefreshItemClickListener(this, adapter, viewPager));

        adapter.setTabListener(new PageLoadingListener(this, viewPager));

        radioGroup.setOnCheckedChangeListener(new TabCheckedChangeListener(this, viewPager));

        viewPager.addOnPageChangeListener(new PageChangeListener(this, radioGroup));

        // Without the extra, the first page opens, which is the credit URL at position 0.
        int currentIndex = getIntent().getIntExtra(KEY_DETAIL_INDEX, 0);
        viewPager.setCurrentItem(currentIndex);

        // Tabs stay hidden under the same condition that blocks page loads in checkNetworkReady.
        if (!shouldShowTabs()) {
            radioGroup.setVisibility(View.GONE);
        }
    }

    void setRefreshing(boolean refreshing) {
        if (refreshing) {
            startRefreshAnimation();
        } else {
            stopRefreshAnimation();
        }
    }

    private void startRefreshAnimation() {
        // The refresh item is only set after the login check passes. The animation only applies
        // when its view is a RefreshActionItemView; any other view is ignored.
        if (refreshItem != null) {
            ActionBarItemSelectListener item = refreshItem.getClickListener();
            if (item instanceof RefreshActionItemView) {
                ((RefreshActionItemView) item).showProgress();
            }
        }
    }

    private void stopRefreshAnimation() {
        if (refreshItem != null) {
            ActionBarItemSelectListener item = refreshItem.getClickListener();
            if (item instanceof RefreshActionItemView) {
                ((RefreshActionItemView) item).showText();
            }
        }
    }

    /**
     * True only when online and the current access point is not both connected and flagged by the
     * security check. A null access point counts as acceptable.
     */
    private boolean shouldShowTabs() {
        boolean result;
        if (KeyboardUtils.isNetworkAvailable()) {
            AccessPoint currentAp = WifiStateManager.getInstance().getCurrentAccessPoint();
            result = !(currentAp != null && currentAp.isConnected()
                    && SecurityCheckManager.getInstance().isFailed(currentAp.getBssid(), currentAp.security));
        } else {
            result = false;
        }
        return result;
    }

    /**
     * One WebView page per tab. The URL comes from the fragment arguments.
     */
    public static class AccountDetailFragment extends Fragment {
        private static final String EXTRA_URL = "extra_url";

        static final int MSG_LOAD_PAGE = 0;
        static final int MSG_SHOW_ERROR = 1;

        private WebView webView;
        private WebErrorView errorView;

        String currentUrl;
        private LoadListener listener;

        private Handler handler = new FragmentHandler(this);

        /**
         * The URL goes into the arguments so it is still there when the fragment manager recreates
         * the fragment.
         */
        public static AccountDetailFragment newInstance(String url) {
            AccountDetailFragment fragment = new AccountDetailFragment();
            Bundle args = new Bundle();
            args.putString(EXTRA_URL, url);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                Bundle savedInstanceState) {
            View layout = inflater.inflate(R.layout.fragment_account_detail, container, false);
            webView = (WebView) layout.findViewById(R.id.webview);
            setupWebView(webView);

            Bundle bundle = getArguments();
            // A missing or empty URL leaves the page blank and currentUrl null.
            if (bundle != null) {
                String url = bundle.getString(EXTRA_URL);
                if (!TextUtils.isEmpty(url)) {
                    currentUrl = url;
                    loadPage(url);
                }
            }
            return layout;
        }

        @SuppressLint("AddJavascriptInterface")
        private void setupWebView(WebView webView) {
            if (webView != null) {
                webView.setVerticalScrollBarEnabled(false);
                webView.setHorizontalScrollBarEnabled(false);

                webView.getSettings().setUseWideViewPort(true);

                webView.setWebViewClient(new AccountWebViewClient());
                webView.setOnLongClickListener(new WebViewLongClickListener(this));
                webView.addJavascriptInterface(new UtilsJSInterface(webView),
                        JSHelper.withNamePrefix("utils"));
            }
        }

        public void setListener(LoadListener listener) {
            this.listener = listener;
        }

        public void reload() {
            loadPage(currentUrl);
        }

        /**
         * The network check runs first. When it fails, an error is shown and no load start is
         * reported. The old error view is removed before the listener is told loading started.
         */
        private void loadPage(String url) {
            if (!checkNetworkReady()) {
                return;
            }

            hideErrorView();
            notifyLoadStart();
            if (webView != null) {
                webView.loadUrl(url);
            }
        }

        private boolean checkNetworkReady() {
            boolean result;
            if (!KeyboardUtils.isNetworkAvailable()) {
                showError(WebViewClient.ERROR_CONNECT);
                result = false;
            } else {
                AccessPoint currentAp = WifiStateManager.getInstance().getCurrentAccessPoint();
                if (currentAp != null && currentAp.isConnected()
                        && SecurityCheckManager.getInstance().isFailed(currentAp.getBssid(), currentAp.security)) {
                    showError(WebViewClient.ERROR_CONNECT);
                    result = false;
                } else {
                    result = true;
                }
            }
            return result;
        }

        protected void showError(int error) {
            handler.obtainMessage(MSG_SHOW_ERROR, error, 0).sendToTarget();
        }

        /**
         * Online, a page-load message is posted. Offline, only the loading state is ended.
         */
        protected void showContent() {
            if (KeyboardUtils.isNetworkAvailable()) {
                handler.sendEmptyMessage(MSG_LOAD_PAGE);
            } else {
                notifyLoadEnd();
            }
        }

        final void displayErrorCode(int code) {
            // Code 0 means no error, so the error view is only removed.
            if (code == 0) {
                hideErrorView();
            } else {
                // The error view is inflated once and then reused for every later error.
                if (errorView == null) {
                    errorView = (WebErrorView) View.inflate(getActivity(),
                            R.layout.web_error_view, null);
                    errorView.setAttachedFixedWebView(webView);
                    errorView.setEventListener(new ErrorViewEventListener(this));
                }
                errorView.setErrorCode(code);

                // 移除错误信息页
                ViewGroup parent = (ViewGroup) errorView.getParent();
                // A view that already has a parent cannot be added again, so it is detached first.
                if (parent != null) {
                    parent.removeView(errorView);
                }

                // 显示错误信息页
                if (webView != null) {
                    // The error view goes into the WebView's parent with the WebView's layout
                    // params, so it takes the same place. If the WebView is gone or detached,
                    // nothing is shown but loading still ends.
                    parent = (ViewGroup) webView.getParent();
                    if (parent != null) {
                        ViewGroup.LayoutParams params = webView.getLayoutParams();
                        parent.addView(errorView, params);
                    }
                }

                notifyLoadEnd();
            }
        }

        final void hideErrorView() {
            if (errorView != null) {
                ViewGroup parent = (ViewGroup) errorView.getParent();
                if (parent != null) {
                    parent.removeView(errorView);
                }
            }
        }

        private void notifyLoadStart() {
            if (listener != null) {
                listener.onLoadingChanged(true);
            }
        }

        final void notifyLoadEnd() {
            if (listener != null) {
                listener.onLoadingChanged(false);
            }
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
            // Pending messages are dropped first so none reach a destroyed WebView. The WebView is
            // detached before destroy() and then nulled, so the later null checks skip it.
            handler.removeCallbacksAndMessages(null);
            if (webView != null) {
                ViewParent parent = webView.getParent();
                if (parent != null) {
                    ((ViewGroup) parent).removeView(webView);
                }
                webView.destroy();
                webView = null;
            }
        }

        @SuppressLint("NewApi")
        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        @Override
        public void onResume() {
            super.onResume();
            // WebView.onResume and onPause exist only from Honeycomb on.
            if (AndroidVersion.isHoneycombOrLater()) {
                if (webView != null) {
                    webView.onResume();
                }
            }
        }

        @SuppressLint("NewApi")
        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        @Override
        public void onPause() {
            super.onPause();
            if (AndroidVersion.isHoneycombOrLater()) {
                if (webView != null) {
                    webView.onPause();
                }
            }
        }

        protected class AccountWebViewClient extends WebViewClient {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Stays true when UriUtils.openUri takes the URL. Otherwise the default decides
                // whether the WebView loads it. When no activity can handle the URL, a toast is
                // shown and the WebView does not load it.
                boolean handled = true;
                try {
                    if (!UriUtils.openUri(CoolWifi.getAppContext(), url)) {
                        handled = super.shouldOverrideUrlLoading(view, url);
                    }
                } catch (UriUtils.UriException e) {
                    ResourceUtils.showToast(getActivity(), R.string.activity_not_found);
                }
                return handled;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description,
                    String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // The error code is kept on the view so onPageFinished, which still runs after a
                // failed load, can tell failure from success.
                view.setTag(R.id.webcontent_error_code, errorCode);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Object errorCodeObj = view.getTag(R.id.webcontent_error_code);
                int errorCode;
                // No tag counts as success.
                if (errorCodeObj == null) {
                    errorCode = 0;
                } else {
                    errorCode = (Integer) errorCodeObj;
                }
                if (errorCode == 0) {
                    showContent();
                } else {
                    showError(errorCode);
                }
                // Reset so the next load does not inherit this error.
                view.setTag(R.id.webcontent_error_code, 0);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any certificate error aborts the load.
                handler.cancel();
                hideErrorView();
            }
        }

        public interface LoadListener {
            void onLoadingChanged(boolean start);
        }
    }

    class AccountPagerAdapter extends FragmentPagerAdapter {

        private ArrayList<AccountDetailFragment> fragments;
        TabSelectionListener tabListener;

        @Override
        public Fragment getItem(int position) {
            return getFragmentAt(position);
        }

        public AccountPagerAdapter(FragmentManager fm) {
            super(fm);
            loadFragments();
        }

        public AccountDetailFragment getFragmentAt(int position) {
            AccountDetailFragment result;
            // The list is rebuilt if it was never filled or is empty.
            if (fragments == null || fragments.isEmpty()) {
                loadFragments();
            }

            // A position outside the list gets a fresh fragment that is not cached.
            if (position >= 0 && position < fragments.size()) {
                result = fragments.get(position);
            } else {
                result = createFragment(position);
            }

            return result;
        }

        @Override
        public int getCount() {
            return 2;
        }

        public void setTabListener(TabSelectionListener listener) {
            this.tabListener = listener;
        }

        private void loadFragments() {
            fragments = new ArrayList<AccountDetailFragment>();
            for (int i = 0; i < getCount(); i++) {
                AccountDetailFragment f = createFragment(i);
                fragments.add(f);
            }
        }

        private AccountDetailFragment createFragment(int position) {
            String url = null;

            // Position 0 is the credit page and 1 the point page. Any other position leaves the
            // URL null.
            switch (position) {
                case 0:
                    url = "https://" + CoolWifi.apiHost
                            + ResourceUtils.getString(R.string.account_detail_credit_url);
                    break;
                case 1:
                    url = "https://" + CoolWifi.apiHost
                            + ResourceUtils.getString(R.string.account_detail_point_url);
                    break;
                default:
                    break;
            }

            AccountDetailFragment fragment = AccountDetailFragment
                    .newInstance(IdentityManager.getInstance().getUrl(url));
            // The listener carries the position so callbacks can tell which page changed.
            fragment.setListener(new FragmentLoadListener(this, position));

            return fragment;
        }
    }

    interface TabSelectionListener {
        void onTabChecked(int position, boolean isChecked);
    }
}
