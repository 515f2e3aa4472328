/*
 * Coordinates portal login and logout for one request at a time. It drives either a
 * PortalAuthenticator through Ewalk tasks or an AuthManager through its async calls, whichever
 * AuthRequest chose. Background callbacks report through postLoginResult and postLogoutResult,
 * which post to a Handler. Listener notification, the static loggedIn flag and keep-alive changes
 * therefore happen on the handler's thread. The current request, the in-progress flags and the
 * keep-alive monitor are shared with the package's callback classes, and a finished logout clears
 * the request.
 */
package com.pelvevik.coolwifi.wifi.portal.auth;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.pelvevik.android.core.PortalAuthenticator;
import com.pelvevik.android.srun.AuthManager;
import com.pelvevik.android.srun.LoginConfig;
import com.pelvevik.android.srun.LoginListenerAdapter;
import com.pelvevik.coolwifi.CoolWifi;
import com.pelvevik.coolwifi.securitycheck.SecurityCheckManager;
import com.pelvevik.coolwifi.wifi.portal.ewalk.EwalkLoginTask;
import com.pelvevik.coolwifi.wifi.portal.ewalk.EwalkLogoutTask;
import com.pelvevik.coolwifi.wifi.portal.ewalk.LoginRequest;
import com.pelvevik.coolwifi.wifi.portal.keepalive.KeepAliveMonitor;

import java.lang.ref.WeakReference;
import java.util.HashSet;

/**
 * 管理单点登录认证的登录和注销操作。
 */
public enum AuthHelper {

    /**
     * 枚举单例
     */
    INSTANCE;

    public static AuthHelper getInstance() {
        return INSTANCE;
    }

    public static final boolean DEBUG = false;
    private static final String TAG = "AuthHelper";

    private static final int MSG_LOGOUT = 0;
    private static final int MSG_LOGIN = 1;

    public static boolean loggedIn = false;

    Context context = CoolWifi.getAppContext();
    /**
     * A set, so registering the same listener twice keeps one entry and addListener returns false.
     */
    HashSet<AuthListener> listeners = new HashSet<AuthListener>();

    /**
     * The no-argument Handler binds to the Looper of the thread that first initializes INSTANCE.
     */
    private Handler handler = new ResultHandler(this);

    private boolean logoutInProgress = false;
    boolean loginInProgress = false;

    AuthRequest request;

    private KeepAliveMonitor keepAliveMonitor = null;

    private static class ResultHandler extends Handler {

        /**
         * Held weakly; if the helper is gone, the message is dropped.
         */
        private WeakReference<AuthHelper> helperRef;

        public ResultHandler(AuthHelper helper) {
            helperRef = new WeakReference<AuthHelper>(helper);
        }

        @Override
        public void handleMessage(Message msg) {
            AuthHelper helper = helperRef.get();
            if (helper != null) {
                switch (msg.what) {
                case MSG_LOGIN: {
                    helper.handleLogin((LoginResult) msg.obj);
                }
                    break;

                case MSG_LOGOUT: {
                    helper.handleLogout((LogoutResult) msg.obj);
                }
                    break;
                }
            }
        }
    }

    private void handleLogout(LogoutResult result) {
        // Logout clears the flag whether or not it succeeded.
        loggedIn = false;

        if (result.success) {
            for (AuthListener listener : listeners) {
                listener.onLogoutSuccess();
            }
        } else {
            for (AuthListener listener : listeners) {
                listener.onLogoutFailed(result.message, result.code);
            }
        }
    }

    private void handleLogin(LoginResult result) {
        if (result.success) {
            // Set before startKeepAlive, which does nothing unless loggedIn is true.
            loggedIn = true;
            for (AuthListener listener : listeners) {
                listener.onLoginSuccess(result.ssid);
            }
            startKeepAlive();
        } else {
            loggedIn = false;
            // Portal code -2 sets notConnected, so that failure is not reported to listeners.
            if (!result.notConnected) {
                for (AuthListener listener : listeners) {
                    listener.onLoginFailed(result.message, result.code, result.ssid);
                }
            }
        }

        // Runs after every login result, success or failure.
        SecurityCheckManager.getInstance().check(true);
    }

    void postLoginResult(LoginResult result) {
        handler.obtainMessage(MSG_LOGIN, result).sendToTarget();
        // Cleared as soon as the result is posted, before listeners see it, so a new login may
        // start from here.
        loginInProgress = false;
    }

    void postLogoutResult(LogoutResult result) {
        handler.obtainMessage(MSG_LOGOUT, result).sendToTarget();
        logoutInProgress = false;
        // Clearing the request makes later logout calls return false and the keep-alive probe
        // report connected.
        request = null;
    }

    public boolean addListener(AuthListener l) {
        return listeners.add(l);
    }

    public boolean removeListener(AuthListener l) {
        return listeners.remove(l);
    }

    public boolean login(AuthRequest request) {
        boolean result = false;

        // A request whose access point matched neither client type has null authClient and
        // credentials and is rejected here.
        if (request != null && request.authClient != null && request.credentials != null) {
            result = true;

            String ssid = request.ssid;

            // While a login runs, a new request is ignored but still reported as accepted.
            if (!loginInProgress) {
                this.request = request;
                loginInProgress = true;

                for (AuthListener l : listeners) {
                    l.onLoginStart(ssid);
                }

                if (this.request.authClient instanceof PortalAuthenticator) {
                    new EwalkLoginTask((PortalAuthenticator) this.request.authClient,
                            (LoginRequest) this.request.credentials, new PortalLoginCallback(this,
                                    ssid)).start();
                } else if (this.request.authClient instanceof AuthManager) {
                    AuthManager client = (AuthManager) this.request.authClient;
                    client.setListener(new SdkLoginListener(this, ssid));
                    client.loginAsync((LoginConfig) this.request.credentials, this.request.autoLogin);
                }
            }
        }

        return result;
    }

    static class LoginStatusListener extends LoginListenerAdapter {

        /**
         * Set only if login reports during the call; KeepAliveCallback reads it right after login
         * returns.
         */
        boolean loginSuccess = false;

        @Override
        public void onLoginResult(boolean success, String message) {
            loginSuccess = success;
        }
    }

    /**
     * Cancels a CMCC login in progress; its task then ends as cancelled.
     */
    public void cancel() {
        if (request != null && request.authClient instanceof PortalAuthenticator) {
            ((PortalAuthenticator) request.authClient).tryCancel();
        }
    }

    public void handleDisconnect() {
        if (request != null) {
            if (request.authClient instanceof PortalAuthenticator) {
                if (((PortalAuthenticator) request.authClient).tryCancel()) {
                    // A relogin is scheduled 2000 ms later on the handler only when a running
                    // portal login was actually cancelled.
                    handler.postDelayed(new ReloginTask(this), 2000);
                }

            } else if (request.authClient instanceof AuthManager) {
                // For an AuthManager request, listeners are not told about the disconnect.
                return; // currently do nothing
            }

            for (AuthListener l : listeners) {
                l.onDisconnect();
            }
        }
    }

    public boolean logout() {
        boolean result = false;

        if (request == null) {
            result = false;
        } else if (logoutInProgress) {
            result = true;
        } else {
            result = true;
            logoutInProgress = true;
            // Keep-alive is stopped before logout, so the monitor's probe and relogin no longer
            // run for this request.
            stopKeepAlive();

            for (AuthListener l : listeners) {
                l.onLogoutStart(request.ssid);
            }

            if (request.authClient instanceof PortalAuthenticator) {
                new EwalkLogoutTask((PortalAuthenticator) request.authClient,
                        new PortalLogoutCallback(this)).start();
            } else if (request.authClient instanceof AuthManager) {
                AuthManager client = (AuthManager) request.authClient;
                client.setListener(new SdkLogoutListener(this));
                client.logoutAsync((LoginConfig) request.credentials);
            }
        }

        return result;
    }
    // keep-alive with login status

    static final long KEEP_ALIVE_INTERVAL_MS = 300 * 1000;

    /**
     * Uses an interval of 300 * 1000 = 300000 ms, five minutes; the monitor is created once and
     * reused across logins.
     */
    public void startKeepAlive() {
        if (loggedIn) {
            ensureKeepAliveMonitor();
            keepAliveMonitor.applyParams(KEEP_ALIVE_INTERVAL_MS, -1);
        }
    }

    public void stopKeepAlive() {
        if (keepAliveMonitor != null) {
            keepAliveMonitor.stop();
        }
    }

    private void ensureKeepAliveMonitor() {
        if (keepAliveMonitor == null) {
            keepAliveMonitor = new KeepAliveMonitor(new KeepAliveCallback(this));
        }
    }

    static class LoginResult extends AuthResult {
        String ssid;
        boolean notConnected = false;
    }

    static class LogoutResult extends AuthResult {
    }

    /**
     * Defaults describe a failure with code -1 until a callback fills them in.
     */
    private abstract static class AuthResult {
        boolean success = false;
        String message;
        int code = -1;
    }
}
