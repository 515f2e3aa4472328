/*
 * Runs login, logout and keep-alive for the handlers that extend it. Each direct method calls the
 * subclass's doLogin, doLogout or doKeepAlive on the caller's thread. Each Async method starts a
 * new named thread whose task calls that same method. Subclasses send HTTP requests through post
 * and get, and report through the listener field. The static create method picks the subclass from
 * the config's auth mode.
 */
package com.pelvevik.android.auth;

import android.content.Context;

import com.pelvevik.android.request.RequestHeader;
import com.pelvevik.android.request.RequestParam;
import com.pelvevik.android.request.RequestProxy;
import com.pelvevik.android.srun.LoginConfig;
import com.pelvevik.android.srun.LoginListener;
import com.pelvevik.android.srun.WifiConfig;

import java.util.List;

public abstract class BaseAuthHandler implements AuthHandler {

    protected final Context context;
    protected final RequestProxy authApi;

    /**
     * Not final and starts out null, so it stays null until setListener is called, and code
     * reading it must allow for that.
     */
    protected LoginListener listener;

    protected BaseAuthHandler(Context context, RequestProxy authApi) {
        this.context = context;
        this.authApi = authApi;
    }

    /**
     * Sets the listener notified of the auth results.
     */
    public void setListener(LoginListener listener) {
        this.listener = listener;
    }

    /**
     * Returns whatever the proxy's request returns for a POST; get below is the same call with
     * METHOD_GET.
     */
    protected String post(String url,
            RequestParam[] params, List<RequestHeader> headers) {
        return authApi.request(RequestProxy.METHOD_POST, url, params, headers);
    }

    protected String get(String url,
            RequestParam[] params, List<RequestHeader> headers) {
        return authApi.request(RequestProxy.METHOD_GET, url, params, headers);
    }

    @Override
    public void loginAsync(LoginConfig loginConfig, boolean keepPassword) {
        // Each call starts a fresh thread and returns at once; nothing queues or joins these
        // threads, so two calls in a row can run doLogin concurrently.
        new Thread(new LoginTask(this, loginConfig, keepPassword),
                "srun_login").start();
    }

    @Override
    public void login(LoginConfig loginConfig, boolean keepPassword) {
        doLogin(loginConfig, keepPassword);
    }

    @Override
    public void logoutAsync(LoginConfig loginConfig) {
        new Thread(new LogoutTask(this, loginConfig),
                "srun_logout").start();
    }

    @Override
    public void logout(LoginConfig loginConfig) {
        doLogout(loginConfig);
    }

    @Override
    public void keepAliveAsync(LoginConfig loginConfig) {
        new Thread(new KeepAliveTask(this, loginConfig),
                "srun_keep_alive").start();
    }

    @Override
    public void keepAlive(LoginConfig loginConfig) {
        doKeepAlive(loginConfig);
    }

    protected abstract void doLogin(LoginConfig loginConfig, boolean keepPassword);

    protected abstract void doLogout(LoginConfig loginConfig);

    protected abstract void doKeepAlive(LoginConfig loginConfig);

    public static BaseAuthHandler create(Context context,
            RequestProxy authApi, WifiConfig config) {

        if (context == null || authApi == null || config == null) {
            throw new IllegalArgumentException("Null param!");
        }

        BaseAuthHandler authHandler;
        // Default mode maps to ClientAuth and alternate mode to PortalAuth; any other authMode
        // value, for example 2, throws instead of falling back.
        switch (config.authMode) {
            case WifiConfig.AUTH_MODE_DEFAULT:
                authHandler = new ClientAuth(context, authApi);
                break;
            case WifiConfig.AUTH_MODE_ALTERNATE:
                authHandler = new PortalAuth(context, authApi);
                break;
            default:
                throw new IllegalArgumentException("Unsupported auth mode!");
        }

        return authHandler;
    }
}
