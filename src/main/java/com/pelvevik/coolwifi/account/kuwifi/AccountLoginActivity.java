/*
 * Runs the account sign-in screen. Text watchers on the account and password inputs enable the
 * login button only when both are non-empty. submitLogin validates the input and queues an
 * AccountLoginTask, and the outcome arrives as a LoginResult event on the main thread. The
 * activity registers with the default EventBus in onCreate and unregisters in onDestroy, so
 * results reach it only during that span. On success it stores the account name and sets result
 * code 2 with the account under "result_data". It then hands the account to the login-entrance
 * listener, which also serves the alternative sign-in buttons.
 */
package com.pelvevik.coolwifi.account.kuwifi;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import com.pelvevik.android.widget.actionbar.ActionBar;
import com.pelvevik.android.widget.actionbar.ActionBarItem;
import com.pelvevik.coolwifi.CoolWifi;
import com.pelvevik.coolwifi.R;
import com.pelvevik.coolwifi.account.AccountUtils;
import com.pelvevik.coolwifi.account.LoginListener;
import com.pelvevik.coolwifi.task.AccountLoginTask;
import com.pelvevik.coolwifi.ui.InputView;
import com.pelvevik.coolwifi.ui.LoginEntranceView;
import com.pelvevik.coolwifi.ui.ProgressButton;
import com.pelvevik.coolwifi.util.KeyboardUtils;
import com.pelvevik.coolwifi.util.ResourceUtils;

public class AccountLoginActivity extends BaseAccountActivity {

    private View.OnClickListener clickListener = new AccountLoginClickListener(this);

    private LoginListener loginEntranceListener = new AccountLoginCallback(this);

    private TextWatcher accountWatcher = new AccountTextWatcher(this);

    private TextWatcher passwordWatcher = new PasswordTextWatcher(this);

    /**
     * Both flags start false and the button starts disabled. Each watcher callback refreshes one
     * flag and re-evaluates the button.
     */
    private boolean hasAccount = false;

    private boolean hasPassword = false;

    InputView accountInput;

    InputView passwordInput;

    ProgressButton loginButton;

    /**
     * Holds the account text captured at the last submit. A successful result saves it as the
     * remembered name, so it is set before the task is queued.
     */
    private String account;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_login);

        ActionBar actionBar = (ActionBar) findViewById(R.id.title_bar);
        actionBar.addItem(new ActionBarItem(this, 0, R.string.account_register_have_gift));
        actionBar.setOnItemClickListener(new AccountLoginRegisterListener(this));

        passwordInput = (InputView) findViewById(R.id.password);
        passwordInput.addTextWatcher(passwordWatcher);
        passwordInput.setImeOptions(EditorInfo.IME_ACTION_SEND);
        passwordInput.setOnEditorActionListener(new AccountLoginEditorListener(this));

        accountInput = (InputView) findViewById(R.id.account);
        accountInput.addTextWatcher(accountWatcher);
        accountInput.setClearListener(new AccountLoginClearListener(this));

        loginButton = (ProgressButton) findViewById(R.id.login);
        loginButton.setOnClickListener(clickListener);
        loginButton.setEnabled(false);

        findViewById(R.id.forget_pwd).setOnClickListener(clickListener);
        de.greenrobot.event.EventBus.getDefault().register(this);

        // Runs after both inputs and their watchers are set up, because prefilling writes into
        // those inputs.
        prefillAccount(getIntent());
        LoginEntranceView loginAreas = (LoginEntranceView) findViewById(R.id.login_entrance);
        loginAreas.setKuwifiButtonShow(false);
        loginAreas.setLoginContext(this, loginEntranceListener);
    }

    /**
     * Validates before any network work. The account must be a phone number or an email, and the
     * password must pass the length check. Otherwise the matching input shows an error and nothing
     * is sent.
     */
    final void submitLogin() {
        account = accountInput.getText().toString();
        if (!AccountUtils.isPhoneNumber(account) && !AccountUtils.isEmail(account)) {
            accountInput.setError(R.string.account_account_name_error);
            return;
        }
        String password = passwordInput.getText().toString();
        if (!AccountUtils.isPasswordLongEnough(password)) {
            passwordInput.setError(R.string.account_pwd_error);
            return;
        }
        login(account, password);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Any error thrown by the event bus while unregistering is swallowed, so teardown
        // continues to the keyboard step.
        try {
            de.greenrobot.event.EventBus.getDefault().unregister(this);
        } catch (Throwable th) {
        }
        KeyboardUtils.hideKeyboard(this, accountInput.getEditText());
    }

    @Override
    public void onBackPressed() {
        // Marks the screen as canceled, so a caller waiting for a result sees RESULT_CANCELED
        // rather than a login.
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }

    void onAccountChanged(CharSequence s) {
        hasAccount = !TextUtils.isEmpty(s);
        updateLoginButton();
    }

    void onPasswordChanged(CharSequence s) {
        hasPassword = !TextUtils.isEmpty(s);
        updateLoginButton();
    }

    /**
     * Returns the new enabled state. For example, account "a" with an empty password gives false
     * and disables the button.
     */
    private boolean updateLoginButton() {
        boolean enable = hasAccount && hasPassword;
        loginButton.setEnabled(enable);
        return enable;
    }

    public void onEventMainThread(AccountLoginTask.LoginResult result) {
        switch (result.status) {
            // Status 0 is success. The intent carries the account under "result_data" with result
            // code 2, the same pair that WechatAuthHelper.handleActivityResult checks.
            case 0:
                if (!TextUtils.isEmpty(account)) {
                    AccountUtils.setKuwifiAccountName(account);
                }
                Intent intent = new Intent();
                intent.putExtra("result_data", result.account);
                setResult(2, intent);
                KeyboardUtils.hideKeyboard(this, accountInput.getEditText());
                loginEntranceListener.onLoginSuccess(result.account);
                break;
            // Status 1002 clears the password and shows a hint. It then opens
            // AccountRegisterActivity with the typed account under "account_name", which that
            // screen reads as a CharSequence.
            case 1002:
                loginButton.hideLoading();
                passwordInput.setText("");
                ResourceUtils.showToast(AccountLoginActivity.this, R.string.login_not_register_hint);
                final Intent i = new Intent(this, AccountRegisterActivity.class);
                i.putExtra("account_name", accountInput.getText());
                startActivity(i);
                break;
            // Status 1003 clears the password, reopens the keyboard on it and marks it with the
            // wrong-password error, so the user can retype at once.
            case 1003:
                loginButton.hideLoading();
                passwordInput.setText("");
                KeyboardUtils.showKeyboard(this, passwordInput.getEditText());
                passwordInput.setError(R.string.login_wrong_password_hint);
                break;
            // Any other status shows the failure message and stops the loading state, so the
            // button can be pressed again.
            default:
                showProgressById(R.string.login_failed_hint);
                loginButton.hideLoading();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 returning result code 1 shows the failure message. Other results are
        // ignored here.
        if (requestCode == 1 && resultCode == 1) {
            showProgressById(R.string.login_failed_hint);
        }
    }

    /**
     * With no "account_name" extra, the remembered account name is filled in and the keyboard is
     * hidden. Otherwise the account and "account_password" extras are both filled in, and
     * AccountLoginFocusTask is posted on the password input 100 ms later.
     */
    private void prefillAccount(Intent intent) {
        String account = intent.getStringExtra("account_name");
        if (TextUtils.isEmpty(account)) {
            accountInput.setText(AccountUtils.getKuwifiAccountName());
            KeyboardUtils.hideKeyboard(this, accountInput.getEditText());
            return;
        }
        String pwd = intent.getStringExtra("account_password");
        accountInput.setText(account);
        passwordInput.setText(pwd);
        passwordInput.postDelayed(new AccountLoginFocusTask(this), 100);
    }

    /**
     * Returns silently when no network is available, leaving the button idle. Otherwise the button
     * shows loading and the task is queued with type 3 for a phone number, or 0 for anything else
     * such as an email.
     */
    private void login(String account, String password) {
        if (!KeyboardUtils.isNetworkAvailable(this)) {
            return;
        }
        loginButton.showLoading();
        int type = AccountUtils.isPhoneNumber(account) ? 3 : 0;
        CoolWifi.addJob(new AccountLoginTask(account, type, password));
    }
}
