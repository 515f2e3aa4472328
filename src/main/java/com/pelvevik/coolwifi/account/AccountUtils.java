/*
 * Collects the account helpers used around login: display names, avatar file locations, the stored
 * Kuwifi account name, password hashing, input checks for email, phone, password and SMS codes,
 * and the dialogs and intents that start login or logout. createLoginIntent and onLoginSuccess
 * share two static fields. createLoginIntent records which screen asked for login, and
 * onLoginSuccess reopens that screen if it finished in the meantime. The SMS code patterns are
 * also static; they are filled lazily from preset data, with built-in fallbacks.
 */
package com.pelvevik.coolwifi.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.pelvevik.android.codec.Base64Util;
import com.pelvevik.android.codec.Hashes;
import com.pelvevik.coolwifi.BaseActivity;
import com.pelvevik.coolwifi.CoolWifi;
import com.pelvevik.coolwifi.R;
import com.pelvevik.coolwifi.account.kuwifi.AccountLoginActivity;
import com.pelvevik.coolwifi.preset.PresetDataTask;
import com.pelvevik.coolwifi.task.CheckInJob;
import com.pelvevik.coolwifi.ui.CustomDialog;
import com.pelvevik.coolwifi.ui.LoginDialogController;
import com.pelvevik.coolwifi.util.FileUtils;
import com.pelvevik.coolwifi.util.KeyboardUtils;
import com.pelvevik.coolwifi.util.Prefs;
import com.pelvevik.coolwifi.util.ResourceUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户帐号相关的工具类函数。
 */
public final class AccountUtils {
    private static final String TAG = "AccountUtils";
    private static final boolean DEBUG = false;

    /**
     * 登录回调接口。
     */
    public static interface LoginCallback {
        /**
         * 登录成功。
         */
        void onSuccess();

        /**
         * 登录失败。
         */
        void onFailure();
    }

    public static interface LogoutCallback {
        /**
         * 切换帐号的执行逻辑。
         */
        void onSwitchAccount();

        /**
         * 注销帐号的执行逻辑。
         */
        void onLogout();
    }

    private static final String KUWIFI_INFO_PREF = "kuwifi_account_info";
    private static final String KUWIFI_NAME_KEY = "kuwifi_account_name";

    private static final String AVATAR_FILE_NAME = "avatar.jpg";
    private static final String CAMERA_AVATAR_FILE_NAME = "avatar_camera.jpg";

    private static final String DEFAULT_SMS_PATTERN = ".*";
    private static final String DEFAULT_CODE_PATTERN = "[0-9]{6}";

    private static final Pattern EMAIL_PATTERN =
            Pattern.compile("[a-zA-Z0-9_-][\\.a-zA-Z0-9_-]*@[a-zA-Z0-9_-]+(\\.[a-zA-Z0-9_-]+)+");
    /**
     * Exactly eleven digits with a leading 1, matched against the whole string.
     */
    private static final Pattern PHONE_PATTERN =
            Pattern.compile("1[0-9]{10}");

    private AccountUtils() {
        // 不实例化，纯工具类。
    }

    /**
     * 获取用户显示名称。
     *
     * @param account 用户账户信息。
     * @return 用户显示名称。
     */
    public static String getDisplayName(Account account) {
        String name = null;
        // Kuwifi and phone accounts show the separately stored Kuwifi name. Third-party accounts
        // show their profile name followed by the provider label in parentheses. Any other type
        // returns null.
        switch (account.getType()) {
            case Account.TYPE_KUWIFI:
            case Account.TYPE_PHONE:
                name = getKuwifiAccountName();
                break;
            case Account.TYPE_QQ:
                name = account.getName() + "(" + ResourceUtils.getString(R.string.qq_login) + ")";
                break;
            case Account.TYPE_WEIBO:
                name = account.getName() + "(" + ResourceUtils.getString(R.string.weibo_login) + ")";
                break;
            case Account.TYPE_WECHAT_APP:
            case Account.TYPE_WECHAT_OPEN:
                name = account.getName() + "(" + ResourceUtils.getString(R.string.wechat_login) + ")";
                break;
        }
        return name;
    }

    /**
     * 获取用户头像文件。
     *
     * @return 用户头像文件。
     */
    public static File getAvatarFile() {
        return FileUtils.getFile(null, AVATAR_FILE_NAME);
    }

    /**
     * 获取从相机拍摄的用户头像文件。
     *
     * @return 从相机所拍摄的用户头像文件。
     */
    public static File getCameraAvatarFile() {
        return FileUtils.getFile(null, CAMERA_AVATAR_FILE_NAME);
    }

    /**
     * 设置用户 Kuwifi 账号名。
     *
     * @param name 用户 Kuwifi 账号名。
     */
    public static void setKuwifiAccountName(String name) {
        Prefs.putString(KUWIFI_INFO_PREF, KUWIFI_NAME_KEY, name);
    }

    /**
     * 获取用户的 Kuwifi 账号名。
     *
     * @return 用户的 Kuwifi 账号名。
     */
    public static String getKuwifiAccountName() {
        return Prefs.getString(KUWIFI_INFO_PREF, KUWIFI_NAME_KEY, "");
    }

    /**
     * 对用户密码进行加密。
     *
     * @param password 用户输入的密码。
     * @param name     用户名。
     * @return 加密后的密码。
     */
    public static String encryptPassword(String password, String name) {
        String cipherPassword = null;
        if (!TextUtils.isEmpty(password) && !TextUtils.isEmpty(name)) {
            // Joins the trimmed Base64 of the password with the reversed user name; for name "abc"
            // the suffix is "cba". That text is MD5-hashed to hex, and the hex is hashed again, so
            // the same password and name always give the same value. An empty password or name
            // returns null.
            String sb = Base64Util.encode(password, "UTF-8").trim() +
                    new StringBuilder(name).reverse();
            cipherPassword = Hashes.md5Hex(Hashes.md5Hex(sb));
        }
        return cipherPassword;
    }

    /**
     * 判断指定的字符串是否是一个邮箱地址。
     *
     * @param string 要检测的字符串。
     * @return 如果是一个邮箱地址，返回true，否则返回false。
     */
    public static boolean isEmail(CharSequence string) {
        if (TextUtils.isEmpty(string)) {
            return false;
        } else {
            return EMAIL_PATTERN.matcher(string).matches();
        }
    }

    /**
     * 判断指定字符串是否是一个手机号码。
     *
     * @param string 要检测的字符串。
     * @return 如果是一个合法的手机号码，返回true，否则返回false。
     */
    public static boolean isPhoneNumber(CharSequence string) {
        if (TextUtils.isEmpty(string)) {
            return false;
        } else {
            return PHONE_PATTERN.matcher(string).matches();
        }
    }

    /**
     * Filled lazily by loadVerifyPatterns; once a field is set, it is not reloaded.
     */
    private static Pattern smsPattern = null;
    private static Pattern codePattern = null;

    public static boolean isVerifyCode(CharSequence string) {
        if (TextUtils.isEmpty(string)) {
            return false;
        } else {
            if (codePattern == null) {
                loadVerifyPatterns();
            }
            // Uses matches(), so the whole input must be the code. With the default pattern,
            // "123456" passes and "1234567" fails.
            return codePattern.matcher(string).matches();
        }
    }

    public static String extractVerifyCode(CharSequence message) {
        if (smsPattern == null || codePattern == null) {
            loadVerifyPatterns();
        }
        String code = null;
        // Works in two steps: smsPattern finds the relevant part of the message, then codePattern
        // finds the first code inside that part. With the defaults, ".*" takes the text up to the
        // first line break and "[0-9]{6}" finds six digits, so "code 1234567" yields "123456".
        // Returns null when either step finds nothing.
        Matcher m = smsPattern.matcher(message);
        if (m.find()) {
            m = codePattern.matcher(m.group());
            if (m.find()) {
                code = m.group();
            }
        }

        return code;
    }

    public static boolean isPasswordLongEnough(CharSequence string) {
        // Checks only the length (six characters or more), never the content.
        return !TextUtils.isEmpty(string) && string.length() >= 6;
    }

    public static boolean isEmailOrPhone(CharSequence username) {
        return isEmail(username) || isPhoneNumber(username);
    }

    public static String insertIntoTail(String string, String inserted) {
        // Applies only when string has at least four characters: its last four are split in two
        // around inserted. For "abcdef" and "X", the result is "cd" + "X" + "ef" = "cdXef".
        // Otherwise inserted is returned unchanged, even when it is null or empty.
        if (!TextUtils.isEmpty(inserted) && string != null && string.length() >= 4) {
            final int length = string.length();
            inserted = string.substring(length - 4, length - 2) +
                    inserted + string.substring(length - 2);
        }
        return inserted;
    }

    /**
     * Preset JSON may supply "sms_pattern" and "code_pattern". A missing, empty or uncompilable
     * entry is skipped, and any field still null afterwards gets the built-in default, so both
     * fields are non-null on return.
     */
    public static void loadVerifyPatterns() {
        final String patternJson = PresetDataTask.getString("verifycode_content", null);
        if (!TextUtils.isEmpty(patternJson)) {
            JSONObject json = null;
            try {
                json = new JSONObject(patternJson);
            } catch (JSONException ignored) {
            }
            if (json != null) {
                String pattern = json.optString("sms_pattern");
                if (!TextUtils.isEmpty(pattern)) {
                    try {
                        smsPattern = Pattern.compile(pattern);
                    } catch (Throwable ignored) {
                    }
                }
                pattern = json.optString("code_pattern");
                if (!TextUtils.isEmpty(pattern)) {
                    try {
                        codePattern = Pattern.compile(pattern);
                    } catch (Throwable ignored) {
                    }
                }
            }
        }
        if (smsPattern == null) {
            smsPattern = Pattern.compile(DEFAULT_SMS_PATTERN);
        }
        if (codePattern == null) {
            codePattern = Pattern.compile(DEFAULT_CODE_PATTERN);
        }
    }

    public static boolean requireLogin() {
        return dispatchLoginCheck(null, null, true);
    }

    /**
     * 检查网络和登录状态，如果登录并且网络正常，执行签到任务。
     *
     * @param loginMessage   登录错误提示信息。
     * @param networkMessage 网络错误提示信息。
     */
    public static boolean checkLoginAndNetwork(CharSequence loginMessage,
                                               CharSequence networkMessage) {
        return dispatchLoginCheck(loginMessage, networkMessage, false);
    }

    /**
     * Returns true only when a CheckInJob is queued. If the user has already checked in today,
     * loginMessage is shown; with no network, networkMessage is shown. An empty message is
     * skipped, so requireLogin's nulls show nothing.
     */
    private static boolean dispatchLoginCheck(CharSequence loginMessage,
                                              CharSequence networkMessage,
                                              boolean showLoginError) {
        boolean dispatched = false;
        if (UserCredits.isCheckedInToday()) {
            if (!TextUtils.isEmpty(loginMessage)) {
                ResourceUtils.showToast(CoolWifi.getAppContext(), loginMessage);
            }
        } else if (!KeyboardUtils.isNetworkAvailable()) {
            if (!TextUtils.isEmpty(networkMessage)) {
                ResourceUtils.showToast(CoolWifi.getAppContext(), networkMessage);
            }
        } else {
            CoolWifi.addJob(new CheckInJob(showLoginError));
            dispatched = true;
        }
        return dispatched;
    }

    /**
     * 创建登录对话窗。
     *
     * @param activity 需要进行登录的 Activity。
     * @param callback 登录回调。
     * @return 登录对话窗。
     */
    public static LoginDialogController createLoginDialog(
            Activity activity, LoginCallback callback) {
        LoginDialogController controller = new LoginDialogController(activity);
        // On success the adapter saves and posts the account before it reports to the callback.
        controller.setAccount(new LoginListenerAdapter(callback));
        return controller;
    }

    /**
     * 创建注销对话窗。
     *
     * @param context        需要进行注销的上下文。
     * @param callback 注销回调。
     * @return 注销对话窗。
     */
    public static CustomDialog createLogoutDialog(Context context, LogoutCallback callback) {
        // The cancel-side button switches account. The commit button opens a second confirmation
        // dialog, built in LogoutClickListener.
        return new CustomDialog.Builder(context)
                .setTitleRes(R.string.settings_logout)
                .setCancelButtonRes(R.string.settings_switch_account, new SwitchAccountListener(callback))
                .setCommitButtonRes(R.string.settings_logout, new LogoutClickListener(context, callback))
                .create();
    }

    public static Intent createLoginIntent(@NonNull Context context, final int stringId) {
        return createLoginIntent(context, stringId, new Intent());
    }

    public static Intent createLoginIntent(@NonNull Context context, @Nullable CharSequence action) {
        return createLoginIntent(context, action, new Intent());
    }

    public static Intent createLoginIntent(@NonNull Context context, final int stringId,
                                           @NonNull Intent intent) {
        return createLoginIntent(
                context, ResourceUtils.getString(stringId), intent);
    }

    public static Intent createLoginIntent(@NonNull Context context, @Nullable CharSequence action,
                                           @NonNull Intent intent) {
        // Every overload ends here. The given intent is retargeted at AccountLoginActivity,
        // started and returned, so extras set by the caller travel along.
        intent.setClass(context, AccountLoginActivity.class);
        KeyboardUtils.prepareIntent(context, intent);
        // Recorded before starting, so onLoginSuccess can reopen this screen. A non-Activity
        // context clears both fields, and the weak reference does not keep the screen alive.
        loginRequester = context instanceof Activity ? new WeakReference<>((Activity) context) : null;
        requesterIntent = context instanceof Activity ? ((Activity) context).getIntent() : null;
        context.startActivity(intent);
        BaseActivity.setGlobalAnimations(R.anim.activity_slide_in_from_right,
                R.anim.hold, R.anim.hold, R.anim.activity_slide_out_to_right);
        // The toast puts the login_action_first text in front of the action; with no action there
        // is no toast.
        if (!TextUtils.isEmpty(action)) {
            ResourceUtils.showToast(context,
                    ResourceUtils.getString(R.string.login_action_first) + action);
        }
        return intent;
    }

    /** The screen that opened the login screen, and the intent it was started with. */
    private static WeakReference<Activity> loginRequester;
    private static Intent requesterIntent;

    /**
     * Called on a successful login: a screen that closed itself to ask for the login is opened
     * again, so the user goes on where the login was asked.
     */
    public static void onLoginSuccess(Context context) {
        final Activity requester = loginRequester != null ? loginRequester.get() : null;
        // Reopens only when an intent was captured and the requester is collected, gone or
        // finishing. A requester that is still running is left alone.
        if (requesterIntent != null && (requester == null || requester.isFinishing())) {
            // Starts a copy, so prepareIntent works on the copy rather than on the captured
            // intent.
            context.startActivity(KeyboardUtils.prepareIntent(context, new Intent(requesterIntent)));
        }
        // Cleared in every case, so a later login never reopens the same screen.
        loginRequester = null;
        requesterIntent = null;
    }
}
