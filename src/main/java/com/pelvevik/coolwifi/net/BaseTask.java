/*
 * Defines the request pipeline shared by API tasks. It builds the action URL from the configured
 * host and scheme, lets IdentityManager rewrite it, and leaves sending to subclasses through
 * executeRequest or executeRequestAsync. Replies come back through parseResponse, which unwraps
 * the ApiResult envelope and flags an invalid identity on one error number. It then extracts the
 * nested ApiResponse for this task's action and dataKey and passes both to the subclass's
 * parseResult. Subclasses supply the request body and result conversion, and may override retry,
 * timeout and the offline default.
 */
package com.pelvevik.coolwifi.net;

import android.content.Context;
import android.os.Process;

import com.pelvevik.coolwifi.util.KeyboardUtils;
import com.pelvevik.coolwifi.BaseActivity;
import com.pelvevik.coolwifi.CoolWifi;
import com.pelvevik.coolwifi.account.AccountManager;
import com.pelvevik.coolwifi.util.IdentityManager;
import com.pelvevik.coolwifi.util.KeyboardUtils;

public abstract class BaseTask<T> {

    public static final int METHOD_GET = 0;

    public static final int METHOD_POST = 1;

    protected static final String TAG = "BaseTask";

    protected static final boolean DEBUG = false;

    /**
     * When this error number arrives while a user is logged in, parseResponse marks the identity
     * as invalid.
     */
    private static final int ERR_LOGIN_REQUIRED = 2008;

    protected final Context context;

    protected final String action;

    /**
     * Field under the action object that holds the dataset; null means the action object itself is
     * used.
     */
    protected final String dataKey;

    protected final boolean useHttps;

    protected BaseTask(String action) {
        this(action, null);
    }

    protected BaseTask(String action, boolean useHttps) {
        this(action, null, useHttps);
    }

    protected BaseTask(String action, String dataKey) {
        this(action, dataKey, false);
    }

    protected BaseTask(String action, String dataKey, boolean useHttps) {
        // Stores the application context rather than any caller's context.
        context = CoolWifi.getAppContext();
        this.action = action;
        this.dataKey = dataKey;
        this.useHttps = useHttps;
    }

    protected abstract String getRequestData();

    protected String resolveUrl(String url) {
        return IdentityManager.getInstance().getUrl(url);
    }

    protected int getRetryCount() {
        return 1;
    }

    protected long getTimeout() {
        return 1000;
    }

    protected long getRetryDelay() {
        return 0;
    }

    protected abstract T executeRequest(int method, String apiUrl);

    public final T executePost() {
        return execute(METHOD_POST);
    }

    public final T execute(int method) {
        // Lowers the calling thread to background priority, which stays in effect on that thread
        // after this returns.
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        T result;
        // Without network no request is made, and getDefaultResult, null unless overridden, is
        // returned.
        if (!KeyboardUtils.isNetworkAvailable(context)) {
            result = getDefaultResult();
        } else {
            String apiUrl = resolveUrl(buildActionUrl());
            result = executeRequest(method, apiUrl);
        }
        return result;
    }

    private String buildActionUrl() {
        String host = CoolWifi.apiHost;
        if (useHttps) {
            host = "https://" + host;
        } else {
            host = "http://" + host;
        }
        // The scheme is prefixed to CoolWifi.apiHost and the task's action is appended as the
        // action parameter.
        return KeyboardUtils.appendParam(host, "action", action);
    }

    protected T parseResponse(String responseString) {
        ApiResult result = ApiResult.fromJsonString(responseString);
        ApiResponse response = null;
        // On a missing envelope or a non-zero error number the response stays null, yet
        // parseResult still runs so subclasses can map failures to their own result.
        if (result == null || result.getErrorNo() != ApiResult.CODE_OK) {
            if (result != null && result.getErrorNo() == ERR_LOGIN_REQUIRED
                    && AccountManager.getInstance().isLoggedIn()) {
                BaseActivity.markInvalidIdentity();
            }
        } else {
            response = result.getNestedResponse(action, dataKey);
        }
        return parseResult(result, response);
    }

    protected T getDefaultResult() {
        return null;
    }

    protected abstract T parseResult(ApiResult result, ApiResponse response);

    public final void executeAsync(ResultCallback<T> callback) {
        executeAsyncWithMethod(METHOD_POST, callback);
    }

    public final void executeAsyncWithMethod(int method, ResultCallback<T> callback) {
        // Offline, the callback only gets onFinish and no request is made.
        if (!KeyboardUtils.isNetworkAvailable(context)) {
            if (callback != null) {
                callback.onFinish();
            }
        } else {
            String apiUrl = resolveUrl(buildActionUrl());
            executeRequestAsync(method, apiUrl, callback);
        }
    }

    protected abstract void executeRequestAsync(int method, String apiUrl, ResultCallback<T> callback);

}
