/*
 * Each action has its own request class: "accpwdreset" takes just the account, and "accpwdupdate"
 * takes the old and new passwords. The constructor maps the varargs onto fields according to the
 * action. onRun() skips the request when a required field is empty and stores the server status as
 * the statusCode. The password update encrypts both passwords with the account before sending
 * them.
 */
package com.pelvevik.coolwifi.task;

import android.text.TextUtils;

import de.greenrobot.event.EventBus;

import com.pelvevik.coolwifi.account.AccountUtils;
import com.pelvevik.coolwifi.net.ApiResponse;
import com.pelvevik.coolwifi.net.ApiResult;
import com.pelvevik.coolwifi.net.BaseHttpsTask;

import org.json.JSONObject;

/**
 * Resets or changes an account password. The constructor validates params for the given action,
 * and onRun() always posts one PasswordResult.
 */
public class PasswordTask extends BaseTask {

    private static final long serialVersionUID = 920486011418768309L;

    /**
     * The posted result. A cancelled or skipped run has action -1 or a null statusCode.
     */
    public static class PasswordResult {

        public static final int ACTION_RESET = 0;

        public static final int ACTION_MODIFY = 1;

        public int action = -1;

        /**
         * Integer rather than int, so that null can mean "no server status" apart from a real
         * status 0.
         */
        public Integer statusCode;
    }

    private final int action;

    private String account;

    private String oldPassword;

    private String newPassword;

    /**
     * The params are [account] for a reset and [account, oldPassword, newPassword] for a modify.
     * Extra params are ignored, and any other action throws.
     */
    public PasswordTask(int action, String... params) {
        // Runs after the medium backoff delay, and only while the network is available.
        super(new com.path.android.jobqueue.Params(BackoffDelays.DELAY_MEDIUM).requireNetwork());

        this.action = action;

        switch (this.action) {
            case PasswordResult.ACTION_RESET:
                if (params == null || params.length < 1) {
                    throw new IllegalArgumentException("Enough params must be provided for password"
                            + " reset.");
                }
                this.account = params[0];
                break;
            case PasswordResult.ACTION_MODIFY:
                if (params == null || params.length < 3) {
                    throw new IllegalArgumentException("Enough params must be provided for password"
                            + " modify.");
                }
                this.account = params[0];
                this.oldPassword = params[1];
                this.newPassword = params[2];
                break;
            default:
                throw new IllegalArgumentException("Invalid job type.");
        }
    }

    @Override
    protected void onCancel() {
        // A cancelled task posts action -1 and a null statusCode.
        EventBus.getDefault().post(new PasswordResult());
    }

    @Override
    public void onRun() throws Throwable {
        PasswordResult passwordResult = new PasswordResult();
        passwordResult.action = this.action;

        switch (this.action) {
            case PasswordResult.ACTION_RESET:
                // An empty account skips the request. The posted result then has the right action
                // but a null statusCode.
                if (!TextUtils.isEmpty(this.account)) {
                    PasswordResetRequest resetRequest = new PasswordResetRequest(this.account);
                    passwordResult.statusCode = (Integer)resetRequest.executePost();
                }
                break;
            case PasswordResult.ACTION_MODIFY:
                // All three values must be non-empty, or no request is sent.
                if (!TextUtils.isEmpty(this.account) && !TextUtils.isEmpty(this.oldPassword)
                        && !TextUtils.isEmpty(this.newPassword)) {
                    PasswordUpdateRequest updateRequest = new PasswordUpdateRequest(this.account,
                            this.oldPassword, this.newPassword);
                    passwordResult.statusCode = (Integer)updateRequest.executePost();
                }
                break;
        }

        // This is reached for both actions, so exactly one result is posted per run.
        EventBus.getDefault().post(passwordResult);
    }

    private static class PasswordUpdateRequest extends BaseHttpsTask {

        private static final String ENDPOINT = "accpwdupdate";

        private String account;

        private String oldPassword;

        private String newPassword;

        PasswordUpdateRequest(String account, String oldPassword, String newPassword) {
            super(ENDPOINT);
            this.account = account;
            this.oldPassword = oldPassword;
            this.newPassword = newPassword;
        }

        @Override
        protected String getRequestData() {
            if (TextUtils.isEmpty(this.account)
                    || TextUtils.isEmpty(this.oldPassword)
                    || TextUtils.isEmpty(this.newPassword)) {
                // If any value is empty, an empty body is returned and nothing is encrypted.
                return "";
            }

            JSONObject dataObject = new JSONObject();
            try {
                // Both fields are overwritten with their encrypted forms. The account is passed to
                // AccountUtils.encryptPassword along with each password.
                this.oldPassword = AccountUtils.encryptPassword(this.account, this.oldPassword);
                this.newPassword = AccountUtils.encryptPassword(this.account, this.newPassword);
                dataObject.put("old_pwd", this.oldPassword);
                dataObject.put("new_pwd", this.newPassword);
            } catch (Exception ignored) {
            }

            return dataObject.toString();
        }

        @Override
        protected Integer parseResult(ApiResult rawResult, ApiResponse parsedResult) {
            // Any server status, success or error, is passed back. The result is null only when
            // there is no parsed response.
            return parsedResult != null ? parsedResult.getStatus() : null;
        }
    }

    private static class PasswordResetRequest extends BaseHttpsTask {

        private static final String ENDPOINT = "accpwdreset";

        private String account;

        PasswordResetRequest(String account) {
            super(ENDPOINT);
            this.account = account;
        }

        @Override
        protected String getRequestData() {
            // An empty account gives an empty body.
            if (TextUtils.isEmpty(this.account)) {
                return "";
            }

            JSONObject dataObject = new JSONObject();
            try {
                dataObject.put("account", this.account);
            } catch (Exception ignored) {
            }

            return dataObject.toString();
        }

        @Override
        protected Integer parseResult(ApiResult rawResult, ApiResponse parsedResult) {
            // As with the update request, the result is null only when there is no parsed
            // response.
            return parsedResult != null ? parsedResult.getStatus() : null;
        }
    }

}
