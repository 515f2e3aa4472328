/*
 * Exposes account methods to page JavaScript under the name user. One is a check-in call that
 * defers to AccountUtils, and the other adds the credit and point values the page sends. The
 * WebView is held weakly so this bridge does not keep it alive.
 */
package com.pelvevik.coolwifi.net.js;

import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.pelvevik.coolwifi.NoProGuard;
import com.pelvevik.coolwifi.R;
import com.pelvevik.coolwifi.account.AccountUtils;
import com.pelvevik.coolwifi.account.UserCredits;
import com.pelvevik.coolwifi.util.ResourceUtils;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public class UserJSInterface implements NoProGuard {
    private static final boolean DEBUG = false;
    private static final String TAG = "UserJSInterface";
    public static final String INTERFACE_NAME = "user";

    private WeakReference<WebView> mWebView;

    public UserJSInterface(WebView webView) {
        this.mWebView = new WeakReference<WebView>(webView);
    }

    /**
     * The json argument is ignored. The result is AccountUtils.checkLoginAndNetwork called with
     * the check-in tip and the no-network message.
     */
    @JavascriptInterface
    public boolean checkin(String json) {
        return AccountUtils.checkLoginAndNetwork(
                (CharSequence) ResourceUtils.getString(R.string.check_in_done_tip),
                (CharSequence) ResourceUtils.getString(R.string.toast_network_not_connected));
    }

    @JavascriptInterface
    public boolean onCreditChange(String json) {
        // Returns true once a non-empty JSON object has been parsed and applied, and false for
        // empty or malformed input.
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject data = JSHelper.parseJsonObject(json);
                if (data != null) {
                    // optInt gives 0 for a missing key, so {"credit":5} adds 5 credits and 0
                    // points.
                    int credit = data.optInt("credit");
                    int point = data.optInt("point");
                    UserCredits.addCreditAndPoint(credit, point);
                    return true;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return false;
    }
}
