/*
 * Drives the forgotten-password screen on top of BaseAccountFragment. It prefills the account
 * field from its arguments and relabels the password field for a new password. On submit it queues
 * a PasswordResetTask carrying the account, the new password, and the verify code and session id
 * from the last verify-code result. Errors from the verify-code step and from the reset go to the
 * account field, the verify-code field or a toast, and a reset result code of 0 closes the hosting
 * activity.
 */
package com.pelvevik.coolwifi.account.kuwifi.forgetpwd;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelvevik.coolwifi.CoolWifi;
import com.pelvevik.coolwifi.R;
import com.pelvevik.coolwifi.account.AccountUtils;
import com.pelvevik.coolwifi.task.PasswordResetTask;
import com.pelvevik.coolwifi.task.VerifyCodeTask;
import com.pelvevik.coolwifi.util.ResourceUtils;

public class ForgetPwdFragment extends BaseAccountFragment {

    public ForgetPwdFragment() {
    }

    /**
     * Stores the account name under the "account_name" argument key, which readArguments reads
     * back.
     */
    public static ForgetPwdFragment newInstance(CharSequence accountName) {
        ForgetPwdFragment fragment = new ForgetPwdFragment();

        Bundle args = new Bundle();
        args.putCharSequence("account_name", accountName);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = super.onCreateView(inflater, container, savedInstanceState);

        passwordInput.setLable(R.string.account_new_pwd_hint_new);

        return root;
    }

    @Override
    protected void readArguments(Bundle bundle) {
        // When no "account_name" argument is present, the stored account name from AccountUtils is
        // used instead.
        accountInput.setText(bundle.getCharSequence("account_name", AccountUtils.getKuwifiAccountName()));
    }

    @Override
    public String getCodeScene() {
        return "forget";
    }

    @Override
    protected void submitForm() {
        validateForm();
    }

    private void validateForm() {
        // Dereferences lastResult directly, so lastResult must be non-null by the time the form is
        // submitted.
        CoolWifi.addJob(new PasswordResetTask(sentAccount, passwordInput.getText().toString(),
                lastResult.verifyCode, lastResult.sessionId));
    }

    @Override
    protected void handleAlreadyRegistered(CharSequence account, VerifyCodeTask.VerifyCodeResult result) {
        String resultMsg;
        final String defMsg = ResourceUtils.getString(R.string.account_forget_pwd_sms_send_fail);

        // The server's message is used when present; a null result or an empty message falls back
        // to the SMS-send-failure string, shown as an error on the account field.
        if(result != null && !TextUtils.isEmpty(result.message)) {
            resultMsg = result.message;
        } else {
            resultMsg = defMsg;
        }

        accountInput.setError(resultMsg);
    }

    @Override
    protected int getSubmitTextRes() {
        return R.string.account_forget_pwd_title;
    }

    @Override
    protected boolean handleResultError(VerifyCodeTask.VerifyCodeResult result) {
        // Code 1002 is shown inline on the account field, preferring the server message; any other
        // code becomes a toast with the server message or the default error string. Both paths
        // return true.
        switch (result.code) {
            case 1002:
                final String defMsg = ResourceUtils.getString(R.string.account_forget_pwd_invalid_account_toast);
                String resultMsg;

                if(!TextUtils.isEmpty(result.message)) {
                    resultMsg = result.message;
                } else {
                    resultMsg = defMsg;
                }

                accountInput.setError(resultMsg);
                break;
            default:
                ResourceUtils.showToast(getActivity(), TextUtils.isEmpty(result.message) ?
                                ResourceUtils.getString(getDefaultErrorRes()) : result.message
                );
                break;
        }

        return true;
    }

    /**
     * Follows the onEventMainThread event convention, so it runs on the main thread. Loading stops
     * for every code. 0 toasts success and finishes the activity, 1002 marks the account field,
     * 1006 and 1007 mark the verify-code field with different messages, and anything else toasts a
     * generic failure.
     */
    public void onEventMainThread(PasswordResetTask.PasswordResetResult result) {
        submitButton.hideLoading();

        switch (result.code) {
            case 0:
                ResourceUtils.showToast(getActivity(), R.string.account_forget_pwd_ok_toast);
                getActivity().finish();
                break;
            case 1002:
                accountInput.setError(R.string.account_forget_pwd_invalid_account_toast);
                break;
            case 1006:
                verifyInput.setError(R.string.account_verify_code_invalid);
                break;
            case 1007:
                verifyInput.setError(R.string.account_verify_code_expired);
                break;
            default:
                ResourceUtils.showToast(getActivity(), R.string.account_forget_pwd_fail_toast);
                break;
        }
    }
}
