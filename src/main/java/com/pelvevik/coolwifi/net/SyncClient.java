/*
 * Builds the HTTP client that HttpHelper keeps as syncClient. It extends the library's
 * AsyncHttpClient and gets the same redirect, logging, proxy and user-agent setup as AsyncClient.
 */
package com.pelvevik.coolwifi.net;

import android.content.Context;

import com.pelvevik.android.util.net.ProxyConfig;

public class SyncClient extends com.loopj.android.http.AsyncHttpClient {
    /**
     * True when the proxy config reported itself enabled, as returned by
     * HttpHelper.configureClient.
     */
    private boolean configured;

    public SyncClient(Context context) {
        this(context, null, null);
    }

    public SyncClient(Context context, String userAgent) {
        this(context, userAgent, null);
    }

    public SyncClient(Context context, ProxyConfig proxyConfig) {
        this(context, null, proxyConfig);
    }

    public SyncClient(Context context, String userAgent, ProxyConfig proxyConfig) {
        setEnableRedirects(true);
        setLoggingEnabled(false);
        configured = HttpHelper.configureClient(this, context, userAgent, proxyConfig);
    }

    public boolean isConfigured() {
        return configured;
    }
}
