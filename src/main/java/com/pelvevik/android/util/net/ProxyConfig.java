/*
 * Reads the HTTP proxy host and port from JVM system properties once, at construction; the context
 * is not used. A missing or empty port reads as "80", and the proxy counts as enabled only when a
 * host is set.
 */
package com.pelvevik.android.util.net;

import android.content.Context;
import android.text.TextUtils;

/**
 * The HTTP proxy in force: the system's http.proxyHost and http.proxyPort settings.
 */
public class ProxyConfig {

    private final String host;
    private final String port;

    public ProxyConfig(Context context) {
        host = System.getProperty("http.proxyHost");
        String value = System.getProperty("http.proxyPort");
        port = TextUtils.isEmpty(value) ? "80" : value;
    }

    public String getHost() {
        return host;
    }

    public String getPort() {
        return port;
    }

    public boolean isEnabled() {
        return !TextUtils.isEmpty(host);
    }
}
