/*
 * Public entry point that checks a LoginConfig before handing it to the auth handler chosen at
 * construction from the WifiConfig's auth mode. Each operation returns false without sending any
 * request when its check fails, and returns true once the handler has been called. A true result
 * says nothing about whether the server accepted the request. Login needs a host, username,
 * password and authConfig; logout and keep-alive need only a host.
 */
package com.pelvevik.android.srun;

import android.content.Context;
import android.text.TextUtils;

import com.pelvevik.android.auth.BaseAuthHandler;
import com.pelvevik.android.request.DefaultRequestProxy;
import com.pelvevik.android.request.RequestProxy;

/**
 * Handling authorization.
 */
public class AuthManager {

    private static final String TAG = "SrunAuth";

    /**
     * Fixed for the manager's whole life, so it always uses the auth mode of the WifiConfig it was
     * built with, even if a LoginConfig passed later carries a different mode.
     */
    private final BaseAuthHandler authHandler;

    public AuthManager(Context context, WifiConfig config) {
        // Uses DefaultRequestProxy for HTTP; the other constructor lets callers supply their own
        // RequestProxy.
        this(context, new DefaultRequestProxy(), config);
    }

    public AuthManager(Context context, RequestProxy authApi, WifiConfig config) {
        // The handler keeps the application context rather than the context passed in. A null
        // context fails here with NullPointerException. create throws IllegalArgumentException for
        // a null proxy, a null config or an unknown auth mode.
        this.authHandler = BaseAuthHandler.create(context.getApplicationContext(),
                authApi, config);
    }

    /**
     * Set a listener for the auth results.
     */
    public void setListener(LoginListener listener) {
        authHandler.setListener(listener);
    }

    /**
     * Login asynchronously.
     */
    public boolean loginAsync(LoginConfig loginConfig, boolean keepPassword) {
        if (!isLoginReady(loginConfig)) {
            return false;
        }

        // Returns true as soon as the worker thread is started, before any response arrives.
        authHandler.loginAsync(loginConfig, keepPassword);
        return true;
    }

    /**
     * Login synchronously.
     */
    public boolean login(LoginConfig loginConfig, boolean keepPassword) {
        if (!isLoginReady(loginConfig)) {
            return false;
        }

        authHandler.login(loginConfig, keepPassword);
        return true;
    }

    /**
     * A WifiConfig built from JSON always has authConfig set. One built with the five-argument
     * constructor has none, so it fails here.
     */
    private boolean isLoginReady(LoginConfig loginConfig) {
        return loginConfig != null && !TextUtils.isEmpty(loginConfig.host)
                && !TextUtils.isEmpty(loginConfig.username)
                && !TextUtils.isEmpty(loginConfig.password)
                && loginConfig.authConfig != null;
    }

    /**
     * Logout asynchronously.
     */
    public boolean logoutAsync(LoginConfig loginConfig) {
        if (!isPortalSet(loginConfig)) {
            return false;
        }

        authHandler.logoutAsync(loginConfig);
        return true;
    }

    /**
     * Logout synchronously.
     */
    public boolean logout(LoginConfig loginConfig) {
        if (!isPortalSet(loginConfig)) {
            return false;
        }

        authHandler.logout(loginConfig);
        return true;
    }

    private boolean isPortalSet(LoginConfig loginConfig) {
        return loginConfig != null && !TextUtils.isEmpty(loginConfig.host);
    }

    /**
     * Send a keep alive request asynchronously.
     */
    public boolean keepAliveAsync(LoginConfig loginConfig) {
        if (!isKeepAliveReady(loginConfig)) {
            return false;
        }

        authHandler.keepAliveAsync(loginConfig);
        return true;
    }

    /**
     * Send a keep alive request synchronously.
     */
    public boolean keepAlive(LoginConfig loginConfig) {
        if (!isKeepAliveReady(loginConfig)) {
            return false;
        }

        authHandler.keepAlive(loginConfig);
        return true;
    }

    private boolean isKeepAliveReady(LoginConfig loginConfig) {
        return loginConfig != null && !TextUtils.isEmpty(loginConfig.host);
    }
}
