/*
 * Logs in and out through the srun_portal endpoint using GET requests. A login reply containing
 * login_ok or help.html counts as success only after rad_user_info confirms the session. If that
 * lookup is empty or not_online, the login is resent up to three times before failure is reported.
 * The uid and usage values from the lookup are stored through SrunUtils, and logout reads that uid
 * back before clearing it.
 */
package com.pelvevik.android.auth;

import android.content.Context;
import android.text.TextUtils;

import com.pelvevik.android.srun.LoginConfig;
import com.pelvevik.android.auth2.PopAuthConfig;
import com.pelvevik.android.request.RequestHeader;
import com.pelvevik.android.request.RequestParam;
import com.pelvevik.android.request.RequestProxy;
import com.pelvevik.android.util.CommonUtils;
import com.pelvevik.android.util.SrunUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class PortalAuth extends BaseAuthHandler {

    private static final String TAG = "PortalAuth";

    /**
     * Resends made in the current login; notifyResult resets it to 0.
     */
    private int retryCount = 0;

    protected PortalAuth(Context context, RequestProxy requestProxy) {
        super(context, requestProxy);
    }

    /**
     * When offline is true, the existing session is dropped with force=1, because offline is
     * passed on as the force flag.
     */
    @Override
    protected synchronized void doLogin(LoginConfig config, boolean offline) {
        if (offline) {
            // 已在线，强制注销网络。
            sendLogoutRequest(config, offline);
            // 等待两秒钟。
            try {
                Thread.sleep(2000);
            } catch (InterruptedException ignore) {
            }
        }
        final String url = String.format("http://%s/cgi-bin/srun_portal", config.host);
        String response = get(url, config.authConfig.headers, buildLoginParams(config));
        handleLoginResponse(url, config, response);
    }

    @Override
    protected void doLogout(LoginConfig config) {
        performLogout(config, true);
    }

    @Override
    protected void doKeepAlive(LoginConfig config) {

    }

    /**
     * The request is sent before the uid is cleared, because buildLogoutParams reads the stored
     * uid. Success is reported whatever the reply.
     */
    private void performLogout(LoginConfig config, boolean forcefully) {
        String response = sendLogoutRequest(config, forcefully);
        if (listener != null) {
            listener.onLogoutSuccess();
        }
        SrunUtils.setUid(context, null);
        if (listener != null) {
            listener.onLogoutResult(true, response);
        }
    }

    private String sendLogoutRequest(LoginConfig config, boolean forcefully) {
        final String url = String.format("http://%s/cgi-bin/srun_portal", config.host);
        RequestParam[] headers = config.authConfig.headers;
        List<RequestHeader> params = buildLogoutParams(config, forcefully);
        return get(url, headers, params);
    }

    /**
     * A failed login reply is reported at once with no retry. Retries happen only when the reply
     * looked successful but the user-info lookup does not confirm it.
     */
    private void handleLoginResponse(String url, LoginConfig config, String response) {
        boolean success = isLoginSuccess(response);
        if (success) {
            String userInfo = fetchUserInfo(config);
            if (!TextUtils.isEmpty(userInfo)
                    && !userInfo.equals("not_online")) {
                String[] data = userInfo.split(",");
                // Needs at least eight fields: field 0 is stored as the uid, 6 as data used and 7
                // as time used. Fewer fields clear all three but still count as success.
                if (data != null && data.length >= 8) {
                    SrunUtils.setUid(context, data[0]);
                    SrunUtils.setDataUsed(context, data[6]);
                    SrunUtils.setTimeUsed(context, data[7]);
                } else {
                    SrunUtils.setUid(context, null);
                    SrunUtils.setDataUsed(context, null);
                    SrunUtils.setTimeUsed(context, null);
                }
            } else {
                if (retryLogin(url, config)) {
                    return;
                }
                // Reached after three resends; the failure carries this reply even though it held
                // a success marker.
                success = false;
            }
        }
        notifyResult(success, response);
    }

    private String fetchUserInfo(LoginConfig config) {
        final String url = String.format("http://%s/cgi-bin/rad_user_info", config.host);
        // Sent with no headers and no parameters.
        return get(url, null, null);
    }

    private void notifyResult(boolean success, String response) {
        retryCount = 0;
        if (listener != null) {
            if (success) {
                listener.onLoginSuccess();
            }
            listener.onLoginResult(success, response);
        }
    }

    /**
     * The nested handleLoginResponse reports the outcome, so the caller returns without notifying
     * again.
     */
    private boolean retryLogin(String url, LoginConfig config) {
        boolean retry = false;
        if (retryCount < 3) {
            String response;
            retryCount++;
            response = get(url, config.authConfig.headers, buildLoginParams(config));
            handleLoginResponse(url, config, response);
            retry = true;
        }
        return retry;
    }

    /**
     * ac_id, type, nas_init_port and pop come only from a PopAuthConfig and are left out
     * otherwise, while wbaredirect, mac, user_ip and nas_ip are always sent empty.
     */
    private List<RequestHeader> buildLoginParams(LoginConfig config) {
        List<RequestHeader> list = new ArrayList<RequestHeader>();

        PopAuthConfig popAuthConfig = null;
        if (config.authConfig instanceof PopAuthConfig) {
            popAuthConfig = (PopAuthConfig) config.authConfig;
        } else {
            CommonUtils.log(TAG, "Invalid auth options! Type doesn't match.");
        }
        list.add(new RequestHeader("action", "login"));
        list.add(new RequestHeader("username", config.username));
        list.add(new RequestHeader("password", config.password));
        if (popAuthConfig != null) {
            list.add(new RequestHeader("ac_id", popAuthConfig.extraName));
            list.add(new RequestHeader("type", popAuthConfig.authType));
        }
        list.add(new RequestHeader("wbaredirect", ""));
        list.add(new RequestHeader("mac", ""));
        list.add(new RequestHeader("user_ip", ""));
        if (popAuthConfig != null) {
            list.add(new RequestHeader("nas_init_port", popAuthConfig.nasInitPort));
        }
        list.add(new RequestHeader("nas_ip", ""));
        if (popAuthConfig != null) {
            list.add(new RequestHeader("pop", popAuthConfig.pop));
        }
        return list;
    }

    private List<RequestHeader> buildLogoutParams(LoginConfig config, boolean forcefully) {
        List<RequestHeader> list = new LinkedList<RequestHeader>();
        list.add(new RequestHeader("action", "logout"));
        // Both callers shown, doLogout and the pre-login drop, pass true, so force is 1 in each.
        list.add(new RequestHeader("force", forcefully ? "1" : "0"));
        list.add(new RequestHeader("uid", SrunUtils.getUid(context)));
        list.add(new RequestHeader("username", config.username));
        list.add(new RequestHeader("password", config.password));
        list.add(new RequestHeader("mac", ""));
        list.add(new RequestHeader("user_ip", ""));
        return list;
    }

    /**
     * A null or empty reply counts as failure.
     */
    private boolean isLoginSuccess(String response) {
        return !TextUtils.isEmpty(response) &&
                (response.contains("login_ok") || response.contains("help.html"));
    }
}
