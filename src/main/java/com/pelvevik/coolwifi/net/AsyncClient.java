package com.pelvevik.coolwifi.net;

import android.content.Context;

import com.b.a.a.ay;
import com.pelvevik.android.util.net.ProxyConfig;

public class AsyncClient extends ay {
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
        b(true);
        a(false);
        configured = HttpHelper.configureClient(this, context, userAgent, proxyConfig);
    }

    public boolean isConfigured() {
        return configured;
    }
}
