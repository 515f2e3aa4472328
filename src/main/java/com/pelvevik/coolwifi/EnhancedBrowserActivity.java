/*
 * Hosts the web browser with three JavaScript bridges and a share feature that starts either from
 * an action bar item or from page script. The intent may carry share content as JSON and a
 * compact-panel flag; when that JSON parses, initLayout adds a share button that reuses it. Each
 * share request runs through share(), which first dismisses any existing ShareManager. It keeps
 * the new one in shareController so activity results can be forwarded to it and onDestroy can
 * dismiss it.
 */
package com.pelvevik.coolwifi;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.pelvevik.android.widget.actionbar.ActionBarItem;
import com.pelvevik.android.widget.menu.MenuItem2;
import com.pelvevik.coolwifi.net.js.JSHelper;
import com.pelvevik.coolwifi.net.js.UserJSInterface;
import com.pelvevik.coolwifi.net.js.UtilsJSInterface;
import com.pelvevik.coolwifi.share.ShareCallback;
import com.pelvevik.coolwifi.share.ShareContent;
import com.pelvevik.coolwifi.share.ShareManager;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public class EnhancedBrowserActivity extends WebBrowserActivity {
    public static final String EXTRA_SHARE_ACTION = "extra_share_action";
    public static final String EXTRA_COMPACT_PANEL = "extra_compact_panel";

    private static final int ACTION_SHARE = 0;

    /**
     * Parsed from the EXTRA_SHARE_ACTION extra; stays null when the extra is absent, empty or not
     * valid JSON, and then no share button is added.
     */
    private ShareContent shareInfo = null;
    /**
     * Panel style used by the action bar share; stays true unless the intent's EXTRA_COMPACT_PANEL
     * extra says otherwise.
     */
    private boolean compactPanel = true;

    /**
     * Created lazily by removeErrorView and given to the ShareManager only when share() runs with
     * init set.
     */
    private ShareCallback shareHelper;
    /**
     * The ShareManager currently in use, or null; replaced on each share() call and cleared by
     * parseIntentUrl.
     */
    private ShareManager shareController;

    //    JS分享接口*************************************************************************************
    static class ShareJsInterface implements NoProGuard {
        private static final boolean DEBUG = false;

        static final String INTERFACE_NAME = "share";

        /**
         * Held weakly so the bridge object, which the WebView keeps, does not keep a destroyed
         * activity alive.
         */
        private WeakReference<Activity> mActivity;

        ShareJsInterface(Activity activity) {
            mActivity = new WeakReference<Activity>(activity);
        }

        /**
         * True only while the referenced activity still exists and is an EnhancedBrowserActivity,
         * which the cast in share relies on.
         */
        private boolean isShareJSAdded() {
            if (mActivity == null) {
                return false;
            }

            final Activity activity = mActivity.get();
            return activity instanceof EnhancedBrowserActivity;
        }

        /**
         * Called from page script with a JSON string. Returns false for malformed JSON, when
         * ShareContent.fromJson yields null, or when the activity is gone; otherwise it returns
         * true as soon as the UI task is posted, before any dialog appears.
         */
        @JavascriptInterface
        public boolean share(String jsonDat) {
            JSONObject json;
            try {
                json = new JSONObject(jsonDat);
                ShareContent shareContent = ShareContent.fromJson(json);
                if (shareContent == null || !isShareJSAdded())
                    return false;

                // A missing or zero compact field selects the full panel; any other integer, for
                // example 1, selects the compact one.
                int type = json.optInt("compact");
                final boolean compact = (type != 0) ? true : false;

                final EnhancedBrowserActivity activity = (EnhancedBrowserActivity)mActivity
                        .get();
                // Bridge methods run off the main thread, so the dialog work is handed to the UI
                // thread.
                activity.runOnUiThread(new ShareJsInterfaceTask(this, activity, shareContent, compact));

                return true;
            } catch (JSONException e) {
                return false;
            }
        }
    }


    @SuppressLint("AddJavascriptInterface")
    @Override
    protected void setupWebView() {
        super.setupWebView();

        // Each bridge is registered under JSHelper's prefixed form of its name: utils, share and
        // user.
        webView.addJavascriptInterface(new UtilsJSInterface(webView), JSHelper.withNamePrefix("utils"));
        webView.addJavascriptInterface(new ShareJsInterface(this), JSHelper.withNamePrefix(ShareJsInterface.INTERFACE_NAME));
        webView.addJavascriptInterface(new UserJSInterface(webView), JSHelper.withNamePrefix("user"));

    }

    @Override
    protected void initLayout() {
        super.initLayout();

        Intent intent = getIntent();
        if (intent != null) {
            String data = intent.getStringExtra(EXTRA_SHARE_ACTION);
            if (!TextUtils.isEmpty(data)) {
                JSONObject json;
                try {
                    json = new JSONObject(data);
                    shareInfo = ShareContent.fromJson(json);
                } catch (JSONException e) {
                }
            }

            compactPanel = intent.getBooleanExtra(EXTRA_COMPACT_PANEL, compactPanel);
        }

        if (shareInfo != null) {
            ActionBarItem itemShare = new ActionBarItem(this, ACTION_SHARE, R.string.share, R.drawable.barcode_menu_share);
            actionBar.addItem(itemShare);
        }
    }

    @Override
    protected void onActionItemClick(MenuItem2 item) {
        switch (item.getId()) {
            case ACTION_SHARE:
                if (shareInfo != null) {
                    share(shareInfo, compactPanel, false);
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses share dialogs still open so none outlives the activity.
        parseIntentUrl();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results reach the share flow only while a manager exists; after parseIntentUrl has
        // cleared it, only the superclass sees them.
        if (shareController != null) {
            shareController.onActivityResult(requestCode, resultCode, data);
        }
    }

    void share(ShareContent shareContent, final boolean compactPanel, boolean init) {
        // Dismissing the previous manager first keeps at most one set of share dialogs open.
        parseIntentUrl();
        shareController = new ShareManager(this, compactPanel);
        // With init set, the manager also gets request code 5 and the lazily created shareHelper
        // as callback; the action bar path passes false and gets neither.
        if (init) {
            removeErrorView();
            shareController.setRequestCode(5);
            shareController.setCallback(shareHelper);
        }
        // Without explicit content, channel content is loaded with 5 for init requests and -1
        // otherwise.
        if (shareContent == null) {
            shareContent = ShareContent.loadChannelContent(init ? 5 : -1);
        }

        shareController.showDefaultChannelDialog(shareContent);
    }

    private void parseIntentUrl() {
        // Dismisses every dialog of the current manager and drops the reference so later activity
        // results are no longer forwarded.
        if (shareController != null) {
            shareController.dismissAll();
            shareController = null;
        }
    }

    private void removeErrorView() {
        if (shareHelper == null) {
            shareHelper = new EnhancedBrowserShareListener(this);
        }
    }
}
