/*
 * Fetches the user's credit and profile counters and posts a UserInfoResult on the default
 * EventBus. UserInfoTask builds an ExtendedUserAccount from the first data object of a status 0
 * reply and returns null on any failure. A non-null profile marks the result as successful and is
 * saved through UserCredits before posting. A cancellation posts a result with success false and
 * no profile.
 */
package com.pelvevik.coolwifi.task;

import com.path.android.jobqueue.Params;
import com.pelvevik.coolwifi.account.Account;
import com.pelvevik.coolwifi.account.AccountManager;
import com.pelvevik.coolwifi.account.ExtendedUserAccount;
import com.pelvevik.coolwifi.account.UserCredits;
import com.pelvevik.coolwifi.net.ApiResponse;
import com.pelvevik.coolwifi.net.ApiResult;
import com.pelvevik.coolwifi.net.BaseHttpTask;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoJob extends BaseTask {

    private static final long serialVersionUid = 3018393276025402164L;

    public UserInfoJob() {
        super(new Params(JobPriority.NETWORK).requireNetwork());
    }

    @Override
    protected void onCancel() {
        de.greenrobot.event.EventBus.getDefault().post(new UserInfoResult());
    }

    @Override
    public void onRun() throws Throwable {
        UserInfoTask task = new UserInfoTask();
        ExtendedUserAccount userInfo = task.executePost();
        UserInfoResult result = new UserInfoResult();
        result.profile = userInfo;
        if (userInfo != null) {
            result.success = true;
            // The profile is saved only after a successful parse; on failure the stored user info
            // is left as it was.
            UserCredits.saveUserInfo(userInfo);
        }
        de.greenrobot.event.EventBus.getDefault().post(result);
    }

    public static class UserInfoResult {
        public boolean success = false;
        public ExtendedUserAccount profile;
    }

    private static class UserInfoTask extends BaseHttpTask<ExtendedUserAccount> {

        private static final String TASK_NAME = "userinfo";
        private static final String TAG = "UserInfoTask";

        public UserInfoTask() {
            super(TASK_NAME);
        }

        @Override
        protected String getRequestData() {
            return "";
        }

        @Override
        protected ExtendedUserAccount parseResult(ApiResult httpResult, ApiResponse response) {
            // Null covers no response, a non-zero status, a missing or empty data list, and a
            // missing required key.
            if (response == null || response.getStatus() != 0) {
                return null;
            }

            final List<JSONObject> data = response.getDataList();
            if (data == null || data.size() <= 0) {
                return null;
            }

            final JSONObject dataJson = data.get(0);
            try {
                final ExtendedUserAccount info;
                // The profile is built from the current account when one exists, and otherwise
                // from a blank ExtendedUserAccount.
                final Account account = AccountManager.getInstance().getAccount();
                if (account != null) {
                    info = new ExtendedUserAccount(account);
                } else {
                    info = new ExtendedUserAccount();
                }
                // These four keys are required: getInt throws when a key is missing or not
                // numeric, and the whole parse then returns null.
                info.setFirstCount(dataJson.getInt("credit"));
                info.setSecondCount(dataJson.getInt("point"));
                info.setThirdCount(dataJson.getInt("share_num"));
                info.setFourthCount(dataJson.getInt("invite_num"));
                // level and upgrade_point are optional. isNull is true for both an absent key and
                // a JSON null, and in either case the setter is not called.
                if (!dataJson.isNull("level")) {
                    info.setFifthCount(dataJson.getInt("level"));
                }
                if (!dataJson.isNull("upgrade_point")) {
                    info.setSixthCount(dataJson.getInt("upgrade_point"));
                }
                // When user_info_modify_state is absent, the literal "111" is stored.
                info.setModifyState(dataJson.optString("user_info_modify_state", "111"));
                return info;
            } catch (final JSONException e) {
                return null;
            }
        }
    }
}
