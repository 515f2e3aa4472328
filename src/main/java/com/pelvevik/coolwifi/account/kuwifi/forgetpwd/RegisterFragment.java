/*
 * Registers a phone account. An account name passed to newInstance fills the account field, but
 * only if it is a phone number. submitForm queues an AccountLoginTask with its register flag set
 * and the last verify code, and the LoginResult event drives the outcome. On success the fragment
 * records the name, clears user credits, saves and posts the returned account, calls the optional
 * RegisterListener, and swaps itself for RegisterSuccessFragment.
 */
package com.pelvevik.coolwifi.account.kuwifi.forgetpwd;

import android.os.Bundle;
import android.text.TextUtils;

import com.pelvevik.coolwifi.CoolWifi;
import com.pelvevik.coolwifi.R;
import com.pelvevik.coolwifi.account.Account;
import com.pelvevik.coolwifi.account.AccountUtils;
import com.pelvevik.coolwifi.account.RegisterSuccessFragment;
import com.pelvevik.coolwifi.account.UserCredits;
import com.pelvevik.coolwifi.task.AccountLoginTask;
import com.pelvevik.coolwifi.task.VerifyCodeTask;
import com.pelvevik.coolwifi.util.ResourceUtils;

import de.greenrobot.event.EventBus;

/**
 * Registers a phone account through AccountLoginTask in register mode, then shows
 * RegisterSuccessFragment in its place.
 */
public class RegisterFragment extends BaseAccountFragment {

    /**
     * Optional hook set through setRegisterListener; it is called only after a successful
     * registration.
     */
    public interface RegisterListener {
        void onRegistered();
    }

    private RegisterListener registerListener;

    public static RegisterFragment newInstance(CharSequence accountName) {
        RegisterFragment fragment = new RegisterFragment();
        Bundle args = new Bundle();
        args.putCharSequence("account_name", accountName);
        fragment.setArguments(args);
        return fragment;
    }

    public void setRegisterListener(RegisterListener listener) {
        registerListener = listener;
    }

    @Override
    protected void readArguments(Bundle bundle) {
        CharSequence name = bundle.getCharSequence("account_name");
        // A name that isn't a phone number leaves the account field as it was.
        if (AccountUtils.isPhoneNumber(name)) {
            accountInput.setText(name);
        }
    }

    @Override
    public String getCodeScene() {
        return null;
    }

    @Override
    protected void submitForm() {
        AccountLoginTask task = new AccountLoginTask(sentAccount, Account.TYPE_PHONE,
                passwordInput.getText().toString(), true);
        // Uses the code and session id of the last verify-code result, so a code must have been
        // fetched before submit; the third argument is null here.
        task.setVerification(lastResult.verifyCode, lastResult.sessionId, null);
        CoolWifi.addJob(task);
    }

    @Override
    protected void handleAlreadyRegistered(CharSequence account, VerifyCodeTask.VerifyCodeResult result) {
        accountInput.setError(R.string.account_already_registered);
    }

    @Override
    protected int getSubmitTextRes() {
        return R.string.account_register;
    }

    /**
     * Clears the loading state first. Status 1001 shows the already-registered error, 1004 flags
     * the verify code, and any other failure shows the login-failed toast.
     */
    public void onEventMainThread(AccountLoginTask.LoginResult result) {
        submitButton.hideLoading();
        switch (result.status) {
            case 0:
                AccountUtils.setKuwifiAccountName(sentAccount);
                UserCredits.clearUserCredits();
                // The account is saved and posted on the event bus only when the result carries
                // one; the name and credits above are handled either way.
                if (result.account != null) {
                    result.account.save();
                    EventBus.getDefault().post(result.account);
                }
                // Runs before the page swap, so the listener sees the registration before the
                // success page appears.
                if (registerListener != null) {
                    registerListener.onRegistered();
                }
                Bundle args = new Bundle();
                args.putInt(RegisterSuccessFragment.KEY_CREDIT, result.credit);
                args.putString(RegisterSuccessFragment.KEY_MESSAGE, result.creditDesc);
                RegisterSuccessFragment success = new RegisterSuccessFragment();
                success.setArguments(args);
                // getId() is this fragment's container id, so the success page replaces it in the
                // same place, showing the credit and text the server returned.
                getFragmentManager().beginTransaction().replace(getId(), success).commit();
                break;
            case 1001:
                handleAlreadyRegistered(sentAccount, null);
                break;
            case 1004:
                verifyInput.setError(R.string.account_verify_code_invalid);
                break;
            default:
                ResourceUtils.showToast(getActivity(), R.string.login_failed_hint);
                break;
        }
    }
}
