/*
 * Binds a phone number and password to the current account, or changes the bound number when
 * created with isChange set. newInstance stores the flag in the arguments, and readArguments reads
 * it back; the flag then picks the verify-code scene and the submit label. submitForm queues an
 * AccountBindJob carrying the code and session id of the last verify-code result, and the
 * BindResult event handler turns the job's status into closing the activity or into an error.
 */
package com.pelvevik.coolwifi.account.kuwifi.forgetpwd;

import android.os.Bundle;

import com.pelvevik.coolwifi.CoolWifi;
import com.pelvevik.coolwifi.R;
import com.pelvevik.coolwifi.account.Account;
import com.pelvevik.coolwifi.account.kuwifi.AccountBindActivity;
import com.pelvevik.coolwifi.task.AccountBindJob;
import com.pelvevik.coolwifi.task.VerifyCodeTask;
import com.pelvevik.coolwifi.util.ResourceUtils;

/**
 * Binds a phone number, with its password, to the logged-in account through AccountBindJob, or
 * changes the bound number.
 */
public class BindAccountFragment extends BaseAccountFragment {

    /**
     * Defaults to false when the arguments lack the flag, so a plain bind is assumed.
     */
    private boolean isChange;

    public static BindAccountFragment newInstance(boolean isChange) {
        BindAccountFragment fragment = new BindAccountFragment();
        Bundle args = new Bundle();
        args.putBoolean(AccountBindActivity.EXTRA_BIND_CHANGE, isChange);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void readArguments(Bundle bundle) {
        isChange = bundle.getBoolean(AccountBindActivity.EXTRA_BIND_CHANGE, false);
    }

    @Override
    public String getCodeScene() {
        // Only a change sends a scene; a first bind passes null.
        return isChange ? VerifyCodeTask.TYPE_CHANGE : null;
    }

    @Override
    protected void submitForm() {
        AccountBindJob job = new AccountBindJob(sentAccount, Account.TYPE_PHONE,
                passwordInput.getText().toString());
        // lastResult must hold a verify-code result before submit, since its code and session id
        // are read here without a check.
        job.setVerifyInfo(lastResult.verifyCode, lastResult.sessionId, isChange);
        CoolWifi.addJob(job);
    }

    @Override
    protected void handleAlreadyRegistered(CharSequence account, VerifyCodeTask.VerifyCodeResult result) {
        accountInput.setError(R.string.account_bind_error_already_bond);
    }

    @Override
    protected int getSubmitTextRes() {
        return isChange ? R.string.account_change_bind : R.string.account_bind;
    }

    /**
     * Clears the button's loading state before any branch. Status 0 closes the host activity, 1001
     * goes to the already-bound error, 1004 marks the verify code invalid, and any other status
     * shows a generic toast.
     */
    public void onEventMainThread(AccountBindJob.BindResult result) {
        submitButton.hideLoading();
        switch (result.status) {
            case 0:
                getActivity().finish();
                break;
            case 1001:
                handleAlreadyRegistered(sentAccount, null);
                break;
            case 1004:
                verifyInput.setError(R.string.account_verify_code_invalid);
                break;
            default:
                ResourceUtils.showToast(getActivity(), R.string.account_bind_error);
                break;
        }
    }
}
