/*
 * Static helpers for the WebView JavaScript bridge: building prefixed names, running script in a
 * WebView, recognising app server URLs and parsing JSON arguments passed from page script.
 */
package com.pelvevik.coolwifi.net.js;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.webkit.WebView;

import com.pelvevik.android.util.AndroidVersion;
import com.pelvevik.coolwifi.CoolWifi;

import org.json.JSONException;
import org.json.JSONObject;

public class JSHelper {
    private static final boolean DEBUG = false;
    private static final String TAG = "JSHelper";

    private static final String SCRIPT_PREFIX = "javascript:";

    private static final String NAME_PREFIX = "Kuwifi_android_";
    private static final String PATH_PREFIX = "Kuwifi.android.";

    private JSHelper() {
    }

    public static String withNamePrefix(String name) {
        return NAME_PREFIX + name;
    }

    /**
     * For example, qualifiedName("user", "checkin") returns "Kuwifi.android.user.checkin".
     */
    public static String qualifiedName(String module, String action) {
        return PATH_PREFIX + module + "." + action;
    }

    /**
     * Does nothing for a null view or script. It adds the javascript: scheme if it is missing,
     * then uses evaluateJavascript on KitKat and later and loadUrl before that.
     */
    @SuppressLint("NewApi")
    public static void runScript(WebView webView, String script) {
        if (webView == null || script == null) {
            return;
        }
        if (!script.startsWith(SCRIPT_PREFIX)) {
            script = SCRIPT_PREFIX + script;
        }
        if (AndroidVersion.hasKitKat()) {
            webView.evaluateJavascript(script, null);
        } else {
            webView.loadUrl(script);
        }
    }

    static boolean isAppUrl(String url) {
        if (url != null) {
            String appUrlPrefix = "http://" + CoolWifi.apiHost;
            if (appUrlPrefix.endsWith("/")) {
                appUrlPrefix = appUrlPrefix.substring(0, appUrlPrefix.length() - 1);
            }
            if (url.startsWith(appUrlPrefix)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Null or empty input returns null instead of throwing, but malformed text still throws
     * JSONException.
     */
    static JSONObject parseJsonObject(String str) throws JSONException {
        JSONObject json = null;
        if (!TextUtils.isEmpty(str)) {
            json = new JSONObject(str);
        }
        return json;
    }
}
