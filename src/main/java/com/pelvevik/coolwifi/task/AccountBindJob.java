/*
 * Sends an account-binding request and reports the outcome as a BindResult on the default
 * EventBus. The caller builds the job with the account, its type and its password, and may call
 * the setters for verification data and a token before the job runs. onRun copies these fields
 * into a new BindRequestTask, which builds the JSON body and turns the reply into a BindResult. A
 * result is posted after a run or a cancellation; it has status -1 and no bindInfo when nothing
 * could be parsed.
 */
package com.pelvevik.coolwifi.task;

import android.text.TextUtils;

import com.path.android.jobqueue.Params;
import com.pelvevik.coolwifi.account.AccountUtils;
import com.pelvevik.coolwifi.account.BoundAccount;
import com.pelvevik.coolwifi.net.ApiResponse;
import com.pelvevik.coolwifi.net.ApiResult;
import com.pelvevik.coolwifi.net.BaseHttpsTask;
import com.pelvevik.coolwifi.util.KeyboardUtils;

import java.io.Serializable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountBindJob extends BaseTask {

    private static final long serialVersionUid = 393779925580087614L;

    private final String account;
    private final int accountType;
    private final String password;

    /**
     * These optional fields keep their defaults unless setVerifyInfo or setToken is called, and
     * onRun reads them only when the job runs, so the setters must be called before the job is
     * queued.
     */
    private boolean isChange = false;
    private String verifyCode = null;
    private String sessionId = null;

    private String token = null;

    public AccountBindJob(String account, int accountType, String password) {
        super(new Params(JobPriority.NETWORK).requireNetwork());
        this.account = account;
        this.accountType = accountType;
        this.password = password;
    }

    public void setVerifyInfo(String code, String sessionId, boolean change) {
        this.verifyCode = code;
        this.sessionId = sessionId;
        this.isChange = change;
    }

    public void setToken(String token) {
        this.token = token;
    }

    @Override
    protected void onCancel() {
        // A cancelled job still posts one BindResult, with status -1 and no bindInfo, which
        // subscribers cannot tell apart from a failed request.
        de.greenrobot.event.EventBus.getDefault().post(new BindResult());
    }

    @Override
    public void onRun() throws Throwable {
        BindRequestTask task = new BindRequestTask(account, accountType, password);
        task.setVerifyInfo(verifyCode, sessionId, isChange);
        task.setToken(token);
        BindResult result = task.executePost();
        // A null from executePost is replaced by a default BindResult, so subscribers never
        // receive null.
        if (result == null) {
            result = new BindResult();
        }
        de.greenrobot.event.EventBus.getDefault().post(result);
    }

    public static class BindResult implements Serializable {
        private static final long serialVersionUid = 1224020295249271448L;

        /**
         * -1 means no response was parsed; parseResult overwrites it with the server status
         * whenever a response exists.
         */
        public int status = -1;
        public BoundAccount bindInfo;

        @Override
        public String toString() {
            return "BindResult:[status=" + status + ", bindInfo=" + bindInfo + "]";
        }
    }

    private static class BindRequestTask extends BaseHttpsTask<BindResult> {

        private static final String TASK_NAME = "accbind";

        private final String account;
        private final int accountType;
        private final String password;

        private boolean isChange = false;
        private String verifyCode = null;
        private String sessionId = null;

        private String token = null;

        BindRequestTask(String account, int accountType, String password) {
            super(TASK_NAME);
            this.account = account;
            this.accountType = accountType;
            this.password = password;
        }

        void setVerifyInfo(String verifyCode, String sessionId, boolean isChange) {
            this.verifyCode = verifyCode;
            this.sessionId = sessionId;
            this.isChange = isChange;
        }

        void setToken(String token) {
            this.token = token;
        }

        @Override
        protected String getRequestData() {
            String data;
            // With no account the body is empty and none of the other fields are sent.
            if (TextUtils.isEmpty(account)) {
                data = "";
            } else {
                JSONObject json = new JSONObject();
                try {
                    json.put("account", account);
                    json.put("account_type", accountType);
                    // putOpt skips null values, so any of these fields whose computed value is
                    // null is left out of the body instead of being sent as JSON null.
                    json.putOpt("password", AccountUtils.encryptPassword(account, password));
                    json.putOpt("token", KeyboardUtils.encode(token));
                    json.putOpt("verifycode",
                            KeyboardUtils.encode(AccountUtils.insertIntoTail(account, verifyCode)));
                    json.putOpt("session_id", sessionId);
                    // The "type" key is present only for a change request; a first binding sends
                    // no "type" at all.
                    if (isChange) {
                        json.put("type", "change");
                    }
                } catch (JSONException e) { }
                data = json.toString();
            }
            return data;
        }

        @Override
        protected BindResult parseResult(ApiResult httpResult, ApiResponse response) {
            BindResult result = new BindResult();
            // The status is copied for any response. bindInfo is filled only when the status is 0
            // and the first data object has account_name, so a status 0 result can still have a
            // null bindInfo.
            if (response != null) {
                result.status = response.getStatus();
                if (response.getStatus() == 0) {
                    List<JSONObject> data = response.getDataList();
                    if (data != null && !data.isEmpty()) {
                        JSONObject jsonBindInfo = data.get(0);
                        if (jsonBindInfo != null) {
                            try {
                                BoundAccount bindInfo = new BoundAccount();
                                // getString throws when account_name is missing, leaving bindInfo
                                // null. The type and uid come from the request fields, not from
                                // the reply.
                                bindInfo.setAccountName(jsonBindInfo.getString("account_name"));
                                bindInfo.setType(accountType);
                                bindInfo.setUid(account);
                                result.bindInfo = bindInfo;
                            } catch (JSONException e) { }
                        }
                    }
                }
            }
            return result;
        }
    }
}
