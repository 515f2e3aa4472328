/*
 * Judges portal login state from a vtoken query parameter. The parameter is read from a URL the
 * caller supplies, or from the final URL reached after requesting the security-check address with
 * redirects followed. The portal base URL is static state, seeded with a default. It is replaced
 * from online configuration when the class loads and whenever refreshPortalUrl is called.
 */
package com.pelvevik.coolwifi.wifi.portal;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.pelvevik.coolwifi.CoolWifi;
import com.pelvevik.coolwifi.R;
import com.pelvevik.coolwifi.config.OnlineConfig;
import com.pelvevik.coolwifi.util.ResourceUtils;

import java.net.HttpURLConnection;
import java.net.URL;

public class PortalTokenFetcher {

    private static final String PARAM_SEPARATOR = "&";

    private static final String TOKEN_PARAM = "vtoken=";
    private static final String ROUTER_URL = "http://open.witown.com/router";
    /**
     * Built once at class initialization from the API host and a string resource.
     */
    private static final String SECURITY_CHECK_URL = "http://" + CoolWifi.apiHost
            + ResourceUtils.getString(R.string.security_check_portal_init_url);

    private static String portalUrl = "http://portal.witown.com";

    static {
        refreshPortalUrl();
    }

    public static boolean isPortalLoggedIn() {
        return isTokenValid(requestVtoken());
    }

    public static boolean isPortalReachable(String url) {
        if (TextUtils.isEmpty(url)) {
            return isPortalLoggedIn();
        } else {
            String token = parseVtoken(url);
            return isTokenValid(token);
        }
    }

    public static String getPortalUrl() {
        return portalUrl;
    }

    public static void refreshPortalUrl() {
        // The current value is passed as the fallback for the online key.
        portalUrl = OnlineConfig.getString("tree_bear_mark_url", portalUrl);
    }

    private static boolean isTokenValid(String token) {
        if (TextUtils.isEmpty(token)) {
        }
        return false;
    }

    @android.support.annotation.Nullable
    private static String requestVtoken() {
        HttpURLConnection connection = null;
        try {
            URL url = new URL(SECURITY_CHECK_URL);
            connection = (HttpURLConnection) url.openConnection();
            connection.setInstanceFollowRedirects(true);

            // Reading the response code sends the request and follows redirects, so getURL
            // afterwards gives the final address.
            connection.getResponseCode();

            return parseVtoken(connection.getURL().toString());
        } catch (Exception e) {
            String token = null;
            return token;
        } finally {
            if (connection != null) {
                try {
                    connection.disconnect();
                } catch (Exception ignored) {
                }
            }
        }
    }

    @NonNull
    private static String parseVtoken(String url) {
        int start = url.indexOf(TOKEN_PARAM);
        if (start < 0) {
            return "";
        }
        String result = url.substring(start + TOKEN_PARAM.length());
        int end = result.indexOf(PARAM_SEPARATOR);
        return end < 0 ? result : result.substring(0, end);
    }
}
