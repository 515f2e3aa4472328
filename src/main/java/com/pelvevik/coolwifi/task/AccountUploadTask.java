/*
 * Sends the current account's nickname and gender, the avatar file, or both, to "accupload" as a
 * single file-upload request. Each of the two flags switches one part on. getRequestData() reads
 * the profile from AccountManager at the moment it runs, and getUploadFile() takes the avatar file
 * from AccountUtils. parseResult() turns a status 0 reply into an AvatarUploadResult, and onRun()
 * replaces a missing result with an all-false one.
 */
package com.pelvevik.coolwifi.task;

import android.util.Pair;

import de.greenrobot.event.EventBus;

import com.pelvevik.coolwifi.account.Account;
import com.pelvevik.coolwifi.account.AccountManager;
import com.pelvevik.coolwifi.account.AccountUtils;
import com.pelvevik.coolwifi.net.ApiResponse;
import com.pelvevik.coolwifi.net.ApiResult;
import com.pelvevik.coolwifi.net.FileUploadTask;

import java.io.File;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uploads profile fields and/or the avatar file in one request. Exactly one AvatarUploadResult is
 * always posted, and onCancel() posts an all-false one.
 */
public class AccountUploadTask extends BaseTask {

    private static final long serialVersionUID = -1910658230241188598L;

    private final boolean uploadAvatar;

    private final boolean uploadProfile;

    public AccountUploadTask(boolean uploadAvatar, boolean uploadProfile) {
        // Runs after the medium backoff delay, and only while the network is available.
        super(new com.path.android.jobqueue.Params(BackoffDelays.DELAY_MEDIUM).requireNetwork());
        this.uploadAvatar = uploadAvatar;
        this.uploadProfile = uploadProfile;
    }

    @Override
    protected void onCancel() {
        EventBus.getDefault().post(new AvatarUploadResult());
    }

    @Override
    public void onRun() throws Throwable {
        // The request constructor takes the two flags in the opposite order from the task
        // constructor, with uploadProfile first.
        AvatarUploadResult result = (AvatarUploadResult)new AccountUploadRequest(uploadProfile,
                uploadAvatar).executePost();
        if (result == null) {
            result = new AvatarUploadResult();
        }
        EventBus.getDefault().post(result);
    }

    public static class AvatarUploadResult {
        public boolean avatarUploaded = false;
        public boolean profileUploaded = false;
        public String avatarUrl;
    }

    private static class AccountUploadRequest extends FileUploadTask {

        private static final String ENDPOINT = "accupload";

        private final boolean uploadProfile;

        private final boolean uploadAvatar;

        AccountUploadRequest(boolean uploadProfile, boolean uploadAvatar) {
            super(ENDPOINT);
            this.uploadProfile = uploadProfile;
            this.uploadAvatar = uploadAvatar;
        }

        @Override
        protected String getRequestData() {
            if (!uploadProfile) {
                // Null means no profile fields are supplied for an avatar-only upload.
                return null;
            }

            Account account = AccountManager.getInstance().getAccount();
            if (account != null) {
                JSONObject obj = new JSONObject();
                try {
                    obj.put("nickname", account.getName());
                    obj.put("gender", account.getGender());
                } catch (JSONException ignored) {
                }
                return obj.toString();
            }

            // An empty string is returned when a profile upload is requested but there is no
            // current account.
            return "";
        }

        @Override
        protected Pair<String, File> getUploadFile() {
            // Stays null when no avatar was requested or AccountUtils has no avatar file.
            Pair<String, File> pair = null;
            if (uploadAvatar) {
                File avatarFile = AccountUtils.getAvatarFile();
                if (avatarFile != null) {
                    pair = new Pair<String, File>("avatar", avatarFile);
                }
            }

            return pair;
        }

        @Override
        protected AvatarUploadResult parseResult(ApiResult rawResult, ApiResponse parsedResult) {
            if (parsedResult == null || parsedResult.getStatus() != 0) {
                return null;
            }

            List<JSONObject> dataList = parsedResult.getDataList();
            // A null data list gives null, and onRun() then posts an all-false result. An empty
            // list still counts as success.
            if (dataList == null) {
                return null;
            }

            AvatarUploadResult result = new AvatarUploadResult();
            // The flag only echoes what was requested. It is set once status 0 is seen.
            result.profileUploaded = uploadProfile;

            if (dataList.size() > 0) {
                JSONObject object = dataList.get(0);
                try {
                    result.avatarUrl = object.getString("avatar_url");
                    // avatarUploaded becomes true only when avatar_url is present and an avatar
                    // was requested. A profile-only upload whose reply has avatar_url sets
                    // avatarUrl but leaves avatarUploaded false.
                    result.avatarUploaded = uploadAvatar;
                } catch (JSONException ignored) {
                    // Response of avatar uploading was invalid.
                }
            }

            return result;
        }
    }
}
