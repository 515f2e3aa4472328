/*
 * The nested AccountLoginRequest does the network work against the "acclogin" endpoint. A caller
 * builds the task, may call setVerification and setToken before enqueuing it, and onRun() copies
 * those values into a fresh request. getRequestData() builds the JSON body from the stored fields.
 * parseResult() turns the reply into a LoginResult that carries the Account, its bindings and the
 * credit fields. onRun() then uses those credit fields before posting the result.
 */
package com.pelvevik.coolwifi.task;

import android.text.TextUtils;

import de.greenrobot.event.EventBus;

import com.pelvevik.coolwifi.account.Account;
import com.pelvevik.coolwifi.account.AccountUtils;
import com.pelvevik.coolwifi.account.BoundAccount;
import com.pelvevik.coolwifi.account.UserCredits;
import com.pelvevik.coolwifi.net.ApiResponse;
import com.pelvevik.coolwifi.net.ApiResult;
import com.pelvevik.coolwifi.net.BaseHttpsTask;
import com.pelvevik.coolwifi.util.KeyboardUtils;

import java.io.Serializable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Logs in or registers one account. It applies any credit change, then always posts exactly one
 * LoginResult, and onCancel() posts an empty one.
 */
public class AccountLoginTask extends BaseTask {

    private static final long serialVersionUID = -1231151864795808640L;

    /**
     * The login name. The request sends it and also uses it as input when encrypting the password
     * and the verify code.
     */
    private final String account;

    private final int accountType;

    private final String password;

    /**
     * When true, the request "type" is "register" instead of "login", and the credit fields are
     * always read from the reply.
     */
    private final boolean register;

    /**
     * These stay null unless setVerification or setToken is called before the task runs. onRun()
     * copies them into the request.
     */
    private String verifyCode = null;

    private String sessionId = null;

    private String token = null;

    /**
     * Stays 0 unless setToken is called. It is passed unchanged into the parsed Account.
     */
    private long tokenTime = 0L;

    private String inviteCode = null;

    public AccountLoginTask(String account, int type, String password) {
        this(account, type, password, false);
    }

    public AccountLoginTask(String account, int type, String password, boolean isRegister) {
        // Runs after the medium backoff delay, and only while the network is available.
        super(new com.path.android.jobqueue.Params(BackoffDelays.DELAY_MEDIUM).requireNetwork());
        this.account = account;
        this.accountType = type;
        this.password = password;
        this.register = isRegister;
    }

    public void setVerification(String verifyCode, String sessionId, String inviteCode) {
        this.verifyCode = verifyCode;
        this.sessionId = sessionId;
        this.inviteCode = inviteCode;
    }

    public void setToken(String token, long tokenTime) {
        this.token = token;
        this.tokenTime = tokenTime;
    }

    @Override
    protected void onCancel() {
        // An empty LoginResult has status -1 and a null account. Listeners can tell it apart from
        // a success, which has status 0.
        EventBus.getDefault().post(new LoginResult());
    }

    @Override
    public void onRun() throws Throwable {
        AccountLoginRequest request = new AccountLoginRequest(account, accountType, password,
                register);
        // Null values are copied too. The body builder uses putOpt for token, verifycode and
        // session_id, and putOpt leaves a key out when its value is null.
        request.setVerification(verifyCode, sessionId, inviteCode);
        request.setToken(token, tokenTime);

        LoginResult result = (LoginResult)request.executePost();
        // A missing result becomes a status -1 LoginResult, so subscribers still get one event.
        if (result == null) {
            result = new LoginResult();
        }
        // This runs on every path. Credit and point are both 0 unless parsing reached the credit
        // branch, so a failure passes zeros.
        UserCredits.addCreditAndPoint(result.credit, result.point);
        EventBus.getDefault().post(result);
    }

    public static class LoginResult implements Serializable {

        private static final long serialVersionUID = 6226380904789918805L;

        /**
         * Holds -1 until a server status has been parsed. After that it holds the server's status,
         * including error codes.
         */
        public int status = -1;

        public Account account;

        public int credit = 0;

        /**
         * Null unless the reply's credit_desc is read in the credit branch.
         */
        public String creditDesc = null;

        public int point = 0;

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            // Only status and account are printed. The credit fields are left out.
            sb.append("LoginResult:[").append("status=").append(status).append(", account=")
                    .append(account).append("]");
            return sb.toString();
        }
    }

    private static class AccountLoginRequest extends BaseHttpsTask {
        private static final String TAG = "AccountLoginTask";

        private static final String ENDPOINT = "acclogin";

        private final String account;

        private final int accountType;

        private final String password;

        private final boolean register;

        private String verifyCode = null;

        private String sessionId = null;

        private String token = null;

        private long tokenTime = 0L;

        private String inviteCode = null;

        AccountLoginRequest(String account, int type, String password, boolean isRegister) {
            super(ENDPOINT);

            this.account = account;
            this.accountType = type;
            this.password = password;
            this.register = isRegister;
        }

        void setVerification(String verifyCode, String sessionId, String inviteCode) {
            this.verifyCode = verifyCode;
            this.sessionId = sessionId;
            this.inviteCode = inviteCode;
        }

        void setToken(String token, long tokenTime) {
            this.token = token;
            this.tokenTime = tokenTime;
        }

        @Override
        protected String getRequestData() {
            if (TextUtils.isEmpty(account)) {
                // An empty account gives an empty body, and no JSON is built at all.
                return "";
            }

            JSONObject obj = new JSONObject();
            try {
                obj.put("type", register ? "register" : "login");
                obj.put("account", account);
                obj.put("account_type", accountType);
                // The password is never sent in clear text. The account is also passed to
                // AccountUtils.encryptPassword.
                obj.put("password", AccountUtils.encryptPassword(account, password));
                // If KeyboardUtils.encrypt returns null, putOpt leaves "token" out of the body.
                obj.putOpt("token", KeyboardUtils.encrypt(token));
                obj.putOpt("verifycode",
                        KeyboardUtils.encrypt(AccountUtils.insertIntoTail(account, verifyCode)));
                obj.putOpt("session_id", sessionId);
                // An empty invite code is left out entirely instead of being sent as "".
                if (!TextUtils.isEmpty(inviteCode)) {
                    // 传入邀请码时，要确保非空。
                    obj.put("invitecode", inviteCode);
                }

            } catch (JSONException e) {
            }

            return obj.toString();
        }

        @Override
        protected LoginResult parseResult(ApiResult rawResult, ApiResponse parsedResult) {
            // Each early return below leaves account null. A null parsedResult also keeps status
            // at -1.
            LoginResult result = new LoginResult();
            if (parsedResult == null) {
                return result;
            }

            // The status is stored before it is checked, so a server error code reaches
            // subscribers.
            result.status = parsedResult.getStatus();
            if (parsedResult.getStatus() != 0) {
                return result;
            }

            List<JSONObject> dataList = parsedResult.getDataList();
            if (dataList == null || dataList.isEmpty()) {
                return result;
            }

            JSONObject object = dataList.get(0);
            if (object == null) {
                return result;
            }

            try {
                // A missing user_id throws here. The result then keeps status 0 but has a null
                // account. A null token is stored as "".
                Account account = new Account(accountType,
                        object.getString("user_id"),
                        token == null ? "" : token,
                        tokenTime);
                account.setAvatar(object.optString("avatar_url"));
                // When the reply has no modify_state, the value "111" is used.
                account.setModifyState(object.optString("modify_state", "111"));
                account.setName(object.optString("nickname"));
                account.setGender(object.optString("gender"));
                // Only entries with a non-zero "bind" are added. An entry that lacks "bind", or a
                // bound entry that lacks a required key, throws and aborts the whole account.
                JSONArray binding = object.optJSONArray("items");
                if (binding != null && binding.length() > 0) {
                    int count = binding.length();
                    for (int i = 0; i < count; ++i) {
                        JSONObject item = binding.getJSONObject(i);
                        boolean isBound = item.getInt("bind") != 0;
                        if (isBound) {
                            BoundAccount boundAccount = new BoundAccount();
                            boundAccount.setType(item.getInt("account_type"));
                            boundAccount.setUid(item.getString("user_id"));
                            boundAccount.setAccountName(item.getString("account_name"));
                            account.addBinding(boundAccount);
                        }
                    }
                }
                // The account is assigned only after every binding has parsed. A partly parsed
                // account is therefore never published.
                result.account = account;

                // 注册及部分帐号类型时读取积分变动。
                if (register || accountType == 1
                        || accountType == 5
                        || accountType == 2) {
                    // optInt gives 0 for a missing key. The credit fields are read only for a
                    // registration or for account types 1, 5 and 2; for other types they stay 0.
                    result.credit = object.optInt("credit");
                    result.point = object.optInt("point");
                    // Passing null as the fallback keeps creditDesc null when the reply has no
                    // credit_desc.
                    result.creditDesc = object.optString("credit_desc", null);
                }

            } catch (JSONException e) {
                // Parse error
            }

            return result;
        }

        @Override
        protected LoginResult getDefaultResult() {
            // Returns a fresh LoginResult with status -1 through createDefaultResult().
            return (LoginResult)createDefaultResult();
        }

        protected LoginResult createDefaultResult() {
            return new LoginResult();
        }
    }
}
