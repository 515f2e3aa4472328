package com.pelvevik.coolwifi.account.kuwifi.forgetpwd;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.pelvevik.coolwifi.BaseFragment;
import com.pelvevik.coolwifi.CoolWifi;
import com.pelvevik.coolwifi.R;
import com.pelvevik.coolwifi.account.AccountUtils;
import com.pelvevik.coolwifi.task.VerifyCodeTask;
import com.pelvevik.coolwifi.ui.InputView;
import com.pelvevik.coolwifi.ui.ProgressButton;
import com.pelvevik.coolwifi.util.KeyboardUtils;
import com.pelvevik.coolwifi.util.ResourceUtils;

import de.greenrobot.event.EventBus;

/**
 * Phone form shared by register, bind and forgot-password: a phone number, a verification code
 * sent to it, a password and a submit button. Subclasses say what the code is for and what submit
 * sends.
 */
public abstract class BaseAccountFragment extends BaseFragment implements View.OnClickListener {

    InputView accountInput;
    InputView verifyInput;
    InputView passwordInput;
    ProgressButton submitButton;
    private Button codeButton;

    /** The phone number the last code was sent to, and the reply that carried that code. */
    String sentAccount;
    VerifyCodeTask.VerifyCodeResult lastResult;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_account_form, container, false);
        accountInput = (InputView) root.findViewById(R.id.account);
        accountInput.setHint(R.string.account_phone_hint);
        accountInput.setInputType(InputType.TYPE_CLASS_PHONE);
        verifyInput = (InputView) root.findViewById(R.id.verify_code);
        verifyInput.setHint(R.string.account_verify_code_hint);
        verifyInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        passwordInput = (InputView) root.findViewById(R.id.password);
        passwordInput.setHint(R.string.account_new_pwd_hint);
        passwordInput.setIsPassword(true);
        codeButton = (Button) root.findViewById(R.id.get_verify_code);
        codeButton.setOnClickListener(this);
        submitButton = (ProgressButton) root.findViewById(R.id.submit);
        submitButton.setOnClickListener(this);
        if (getArguments() != null) {
            readArguments(getArguments());
        }
        submitButton.setText(getSubmitTextRes());
        return root;
    }

    @Override
    public void onClick(View v) {
        if (v == codeButton) {
            requestVerifyCode();
        } else if (v == submitButton) {
            submit();
        }
    }

    private void requestVerifyCode() {
        final String account = accountInput.getText().toString().trim();
        if (!AccountUtils.isPhoneNumber(account)) {
            accountInput.setError(R.string.account_phone_error);
        } else if (KeyboardUtils.isNetworkAvailable(getActivity())) {
            sentAccount = account;
            lastResult = null;
            codeButton.setEnabled(false);
            CoolWifi.addJob(new VerifyCodeTask(account, false, getCodeScene()));
        }
    }

    /** Checks the form against the last code sent, then hands over to submitForm. */
    private void submit() {
        if (lastResult == null || !accountInput.getText().toString().trim().equals(sentAccount)
                || !verifyInput.getText().toString().trim().equals(lastResult.verifyCode)) {
            verifyInput.setError(R.string.account_verify_code_invalid);
        } else if (!AccountUtils.isPasswordLongEnough(passwordInput.getText())) {
            passwordInput.setError(R.string.account_pwd_error);
        } else if (KeyboardUtils.isNetworkAvailable(getActivity())) {
            submitButton.showLoading();
            submitForm();
        }
    }

    public void onEventMainThread(VerifyCodeTask.VerifyCodeResult result) {
        codeButton.setEnabled(true);
        switch (result.code) {
            case 0:
                lastResult = result;
                ResourceUtils.showToast(getActivity(), R.string.account_verify_code_sent);
                verifyInput.getEditText().requestFocus();
                break;
            case 1001:
                handleAlreadyRegistered(sentAccount, result);
                break;
            default:
                handleResultError(result);
                break;
        }
    }

    /** Fills the form from the fragment arguments; runs once the views exist. */
    protected abstract void readArguments(Bundle bundle);

    /** The operation the verification code is asked for, or null. */
    public abstract String getCodeScene();

    /** Sends the checked form: sentAccount, lastResult and the password. */
    protected abstract void submitForm();

    /** The server answered that the phone number already has an account. */
    protected abstract void handleAlreadyRegistered(CharSequence account,
                                                    VerifyCodeTask.VerifyCodeResult result);

    protected abstract int getSubmitTextRes();

    /** Any other failure of the code request; true when it was shown. */
    protected boolean handleResultError(VerifyCodeTask.VerifyCodeResult result) {
        ResourceUtils.showToast(getActivity(), TextUtils.isEmpty(result.message)
                ? ResourceUtils.getString(getDefaultErrorRes()) : result.message);
        return true;
    }

    protected int getDefaultErrorRes() {
        return R.string.account_forget_pwd_sms_send_fail;
    }
}
