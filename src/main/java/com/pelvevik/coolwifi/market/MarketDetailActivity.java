/*
 * Shows a web page extended with two JavaScript bridges, one under the "utils" prefix and one
 * under the "market" prefix. Through the market bridge the page can ask to buy a commodity or to
 * share an order. Each bridge call parses its JSON argument, checks that the activity is still
 * reachable, and posts the work to the UI thread. Trade results arrive over EventBus between
 * initLayout and onDestroy and go to a CommodityPurchaseHelper, whose callbacks follow the resume
 * and pause cycle. Credit trade codes are also reported back to the page through a script call.
 */
package com.pelvevik.coolwifi.market;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.pelvevik.coolwifi.NoProGuard;
import com.pelvevik.coolwifi.WebBrowserActivity;
import com.pelvevik.coolwifi.net.js.JSHelper;
import com.pelvevik.coolwifi.net.js.UtilsJSInterface;
import com.pelvevik.coolwifi.share.ShareContent;
import com.pelvevik.coolwifi.share.ShareManager;
import com.pelvevik.coolwifi.task.CreditTradeTask.CreditTradeResult;
import com.pelvevik.coolwifi.task.SocialShareTask.SocialShareResult;
import com.pelvevik.coolwifi.task.TradeConfirmTask.TradeConfirmResult;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public class MarketDetailActivity extends WebBrowserActivity {

    /**
     * This helper is tied to the activity for its whole life and is released in onDestroy.
     */
    CommodityPurchaseHelper lifecycleHelper = new CommodityPurchaseHelper(this);
    private ShareManager shareHelper;

    boolean reloadPending = false;

    @Override
    protected void initLayout() {
        super.initLayout();

        // Registering here lets the onEventMainThread methods below receive share and trade
        // results on the main thread.
        de.greenrobot.event.EventBus.getDefault().register(this);
    }

    @SuppressLint("AddJavascriptInterface")
    @Override
    protected void setupWebView() {
        super.setupWebView();

        // JSHelper.withNamePrefix builds each bridge name, so the page reaches these objects under
        // those prefixed names.
        webView.addJavascriptInterface(new UtilsJSInterface(webView), JSHelper.withNamePrefix("utils"));
        webView.addJavascriptInterface(new MarketJsInterface(this), JSHelper.withNamePrefix("market"));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This pairs with suppressCallbacks in onPause, so the helper is told each time the
        // activity enters or leaves the foreground.
        lifecycleHelper.resumeCallbacks();
    }

    @Override
    protected void onPause() {
        super.onPause();
        lifecycleHelper.suppressCallbacks();
    }

    @Override
    protected void onStop() {
        super.onStop();
        lifecycleHelper.dismissToast();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The unregister call is wrapped so a failure here cannot stop the release steps below.
        try {
            de.greenrobot.event.EventBus.getDefault().unregister(this);
        } catch (Throwable t) {

        }

        lifecycleHelper.release();

        // Unregistering comes before release so no event reaches a released helper. This last call
        // closes any open share dialogs and drops the ShareManager.
        parseIntentUrl();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The share manager is created only on the first showShare call, so it is still null if
        // nothing was ever shared.
        if (shareHelper != null) {
            shareHelper.onActivityResult(requestCode, resultCode, data);
        }
        lifecycleHelper.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Builds share content from channel 0, fills the commodity name into the title and content
     * templates, and appends the order id to the share URL as a path segment.
     */
    void showShare(String orderFromWebPage, String commodityName) {
        if (shareHelper == null) {
            // Request code 0 is set once, and the same manager is reused for later shares until
            // onDestroy.
            shareHelper = new ShareManager(this, true);
            shareHelper.setRequestCode(0);
        }

        // A new callback is set on each call so that it carries the order currently being shared.
        OrderShareCallback callback = new OrderShareCallback(this, orderFromWebPage);
        shareHelper.setCallback(callback);
        ShareContent shareContent = ShareContent.loadChannelContent(0);
        // With a null name, the title and content templates are shown as they are, without
        // formatting.
        if (commodityName != null) {
            shareContent.setTitle(String.format(shareContent.getTitle(), commodityName));
            shareContent.setContent(String.format(shareContent.getContent(), commodityName));
        }
        if (!TextUtils.isEmpty(orderFromWebPage)) {
            String url = shareContent.getUrl();
            // For example, a URL "share" with order "A1" becomes "share/A1". A URL that already
            // ends in "/" gets no second slash.
            if (!url.endsWith("/")) {
                url += "/";
            }
            url += orderFromWebPage;
            shareContent.setUrl(url);
        }
        shareHelper.showDefaultChannelDialog(shareContent);
    }

    private void parseIntentUrl() {
        if (shareHelper != null) {
            shareHelper.dismissAll();
            shareHelper = null;
        }
    }

    public void onEventMainThread(SocialShareResult result) {
        // Only results of type 0 clear the pending reload and show a toast. Other types are
        // ignored.
        if (result.type == 0) {
            reloadPending = false;
            result.showToast(this);
        }
    }

    public void onEventMainThread(CreditTradeResult result) {
        lifecycleHelper.onBuyResult(result);
        // Every credit trade result, success or failure, has its code pushed to the page.
        showErrorView(result.code);
    }

    public void onEventMainThread(TradeConfirmResult result) {
        lifecycleHelper.onBuyResult(result);
    }

    /**
     * Calls the page function named by JSHelper.qualifiedName("market", "commodityStatus") with a
     * JSON status object. For code 5 the script is that name followed by ({"status":5});. Any
     * exception is swallowed so a failing script cannot break event delivery.
     */
    private void showErrorView(int errorCode) {
        if (webView != null) {
            JSONObject error = new JSONObject();
            try {
                error.put("status", errorCode);
                String errorRef = JSHelper.qualifiedName("market",
                        "commodityStatus");
                StringBuilder sb = new StringBuilder(errorRef);
                sb.append("(").append(error.toString()).append(");");
                JSHelper.runScript(webView, sb.toString());
            } catch (JSONException e) {

            } catch (Throwable t) {

            }
        }

    }

    static class MarketJsInterface implements NoProGuard {

        /**
         * The activity is held only weakly, so the bridge does not keep a finished activity
         * reachable.
         */
        private WeakReference<Activity> mActivity;

        MarketJsInterface(Activity activity) {
            mActivity = new WeakReference<Activity>(activity);
        }

        /**
         * Returns true only while the referenced activity still exists and is a
         * MarketDetailActivity.
         */
        private boolean isMarketDetailActivity() {
            Activity activity = null;
            return mActivity != null
                    && (activity = mActivity.get()) != null
                    && activity instanceof MarketDetailActivity;
        }

        /**
         * Returns true once the purchase UI has been posted. It returns false for invalid JSON,
         * for null from CommodityInfo.fromJson, or when the activity is gone.
         */
        @JavascriptInterface
        public boolean buyCommodity(String jsonObjectFromH5) {
            CommodityInfo commodityInfo = null;
            try {
                commodityInfo = CommodityInfo.fromJson(new JSONObject(jsonObjectFromH5));
            } catch (JSONException e) {

            }

            if (commodityInfo != null && isMarketDetailActivity()) {
                MarketDetailActivity activity = (MarketDetailActivity) mActivity.get();
                activity.runOnUiThread(new ShowCommodityRunnable(this, activity, commodityInfo));
                return true;
            } else {
                return false;
            }
        }

        /**
         * Returns true once sharing has been posted. It returns false for invalid JSON, an empty
         * order id, or a missing activity.
         */
        @JavascriptInterface
        public boolean orderShare(String jsonObjectFromH5) {
            try {
                JSONObject data = new JSONObject(jsonObjectFromH5);
                // getString throws when "order_id" is absent, which leads to false. A missing
                // "commodity_name" comes back as null and leaves the share templates unformatted.
                String order = data.getString("order_id");
                String commodityName = data.optString("commodity_name", null);

                if (!TextUtils.isEmpty(order) && isMarketDetailActivity()) {
                    MarketDetailActivity activity = (MarketDetailActivity) mActivity.get();
                    activity.runOnUiThread(new LaunchPurchaseRunnable(this, activity, order, commodityName));
                    return true;
                }

            } catch (JSONException e) {

            }
            return false;
        }
    }
}
