/*
 * Resets a forgotten password through the "accpwdreset2" endpoint and posts a PasswordResetResult
 * on EventBus. The request sends the account, the new password, the verification code and the
 * session id issued with that code, and only the response status is read back. Cancellation posts
 * a result with code -1.
 */
package com.pelvevik.coolwifi.task;

import android.support.annotation.NonNull;

import com.path.android.jobqueue.Params;
import com.pelvevik.coolwifi.net.ApiResponse;
import com.pelvevik.coolwifi.net.ApiResult;
import com.pelvevik.coolwifi.net.BaseHttpsTask;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

/**
 * 忘记密码，重置密码
 */
public class PasswordResetTask extends BaseTask {

    private static final long serialVersionUID = 9204860114188327L;

    private final String account;
    private final String password;
    private final String verifyCode;
    private final String sessionId;

    public PasswordResetTask(@NonNull String account,
                             @NonNull String password,
                             @NonNull String verifyCode,
                             @NonNull String sessionId) {
        super(new Params(BackoffDelays.DELAY_MEDIUM).requireNetwork());
        this.account = account;
        this.password = password;
        this.verifyCode = verifyCode;
        this.sessionId = sessionId;
    }

    @Override
    protected void onCancel() {
        EventBus.getDefault().post(new PasswordResetResult());
    }

    @Override
    public void onRun() throws Throwable {
        // code stays -1 when no response came back; any server status, errors included, is copied
        // as is.
        PasswordResetResult result = new PasswordResetResult();
        Integer code = (Integer) new PasswordResetRequest(account,
                password, verifyCode, sessionId).executePost();
        if (code != null) {
            result.code = code;
        }
        EventBus.getDefault().post(result);
    }

    private static class PasswordResetRequest extends BaseHttpsTask {

        private static final String ACTION = "accpwdreset2";

        private String account;
        private String password;
        private String verifyCode;
        private String sessionId;

        PasswordResetRequest(@NonNull String account,
                             @NonNull String password,
                             @NonNull String verifyCode,
                             @NonNull String sessionId) {
            super(ACTION);
            this.account = account;
            this.password = password;
            this.verifyCode = verifyCode;
            this.sessionId = sessionId;
        }

        @Override
        protected String getRequestData() {
            JSONObject obj = new JSONObject();
            try {
                obj.put("account", account);
                obj.put("password", password);
                obj.put("verifycode", verifyCode);
                // The session id ties this reset to the verification code issued earlier;
                // VerifyCodeTask returns both together.
                obj.put("session_id", sessionId);
            } catch (Exception e) {
            }
            return obj.toString();
        }

        @Override
        protected Integer parseResult(ApiResult result, ApiResponse response) {
            // Boxed so that a missing response can be told apart from status 0.
            return response != null ? response.getStatus() : null;
        }
    }

    /** 找回密码结果 */
    public static class PasswordResetResult {

        /** 状态码 */
        public int code = -1;

        /** 状态信息 */
        public String message = null;
    }
}
