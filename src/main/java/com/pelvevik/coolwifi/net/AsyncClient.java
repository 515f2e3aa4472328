/*
 * Builds the HTTP client that HttpHelper keeps as asyncClient. It extends the library's
 * SyncHttpClient, so its requests run on the calling thread. Each constructor fills a missing user
 * agent or proxy with null and passes everything to the full constructor, which applies the shared
 * setup.
 */
package com.pelvevik.coolwifi.net;

import android.content.Context;

import com.loopj.android.http.SyncHttpClient;
import com.pelvevik.android.util.net.ProxyConfig;

public class AsyncClient extends SyncHttpClient {
    /**
     * Holds what HttpHelper.configureClient returned, which is the proxy config's enabled flag,
     * not whether a proxy was applied.
     */
    private boolean configured;

    public AsyncClient(Context context) {
        this(context, null, null);
    }

    public AsyncClient(Context context, String userAgent) {
        this(context, userAgent, null);
    }

    public AsyncClient(Context context, ProxyConfig proxyConfig) {
        this(context, null, proxyConfig);
    }

    public AsyncClient(Context context, String userAgent, ProxyConfig proxyConfig) {
        setEnableRedirects(true);
        setLoggingEnabled(false);
        configured = HttpHelper.configureClient(this, context, userAgent, proxyConfig);
    }

    public boolean isConfigured() {
        return configured;
    }
}
