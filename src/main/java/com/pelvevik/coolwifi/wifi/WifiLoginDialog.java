/*
 * Shows a username and password dialog for portal-login access points, filling the fields from a
 * saved PortalAccount when one exists for the SSID. The Login button is enabled only while both
 * fields hold text. For a connected CMCC/edu or Srun access point, Login stores the credentials
 * and sends an AuthRequest through AuthHelper. Its AuthListener is registered only between onStart
 * and onStop. State changes passed to setState update the error text and button spinner, or close
 * the dialog on CONNECTED. Every other click closes the dialog.
 */
package com.pelvevik.coolwifi.wifi;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.pelvevik.coolwifi.R;
import com.pelvevik.coolwifi.ui.InputView;
import com.pelvevik.coolwifi.util.KeyboardUtils;
import com.pelvevik.coolwifi.util.ResourceUtils;
import com.pelvevik.coolwifi.wifi.portal.PortalAccount;
import com.pelvevik.coolwifi.wifi.portal.PortalAccountStore;
import com.pelvevik.coolwifi.wifi.portal.auth.AuthListener;
import com.pelvevik.coolwifi.wifi.portal.auth.AuthHelper;
import com.pelvevik.coolwifi.wifi.portal.auth.AuthRequest;
import com.pelvevik.coolwifi.wifi.portal.ewalk.AlphanumericChecker;

public class WifiLoginDialog extends WifiConfigBaseDialog implements TextWatcher {
    private static final String TAG = "WifiLoginDialog";

    private final AccessPoint accessPoint;
    private InputView identityInput;
    private InputView passwordInput;

    /**
     * Counts submitted logins; the first request is sent with retry false, and every later one
     * with retry true.
     */
    private int loginAttempts = 0;

    Handler handler = new Handler();
    /**
     * Blocks a second login while one is in flight; attemptLogin sets it, and LOGIN_FAILED or
     * resetLoginState clears it.
     */
    private boolean loggingIn = false;
    private AuthListener portalListener = new WifiLoginCallback(this);
    /**
     * Taken from the saved account's auto-connect flag and passed back as the auto-login flag when
     * credentials are stored.
     */
    boolean rememberCredentials;

    public WifiLoginDialog(Context context, AccessPoint ap) {
        super(context);
        this.accessPoint = ap;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ssidView = (TextView) contentView.findViewById(R.id.ssid);
        ssidView.setText(accessPoint.getSsid());
        initFields();

        // The button labels are set after initFields, and afterTextChanged(null) then disables
        // Login unless saved credentials filled both fields.
        setButtonTextRes(WifiConfigBaseDialog.BUTTON_POSITIVE, R.string.account_login);
        setButtonTextRes(WifiConfigBaseDialog.BUTTON_NEGATIVE, R.string.cancel);
        // Without a saved account both fields are empty, so Login starts disabled.
        afterTextChanged(null);

        // Puts the cursor in the username field and raises the keyboard shortly after.
        focusView(identityInput.getEditText());
    }

    private void initFields() {
        View parent = contentView.findViewById(R.id.security_fields);
        // The stub is inflated with the username/password layout the first time; the null checks
        // below keep a later call from adding the text watchers twice.
        if (parent instanceof ViewStub) {
            ViewStub stub = (ViewStub) parent;
            stub.setLayoutResource(R.layout.wifi_config_dialog_username_password);
            parent = stub.inflate();
        }
        if (parent != null) {
            setVisible(parent, true);

            // The password input is looked up inside the inflated fields, while the identity input
            // is looked up from the whole dialog content.
            if (passwordInput == null) {
                passwordInput = (InputView) parent.findViewById(R.id.password);
                passwordInput.addTextWatcher(this);
                passwordInput.setHint(R.string.wifi_password_hint);
            }
            if (identityInput == null) {
                identityInput = (InputView) contentView.findViewById(R.id.identity);
                identityInput.addTextWatcher(this);
                if (accessPoint.isSrunAccount()) {
                    identityInput.setHint(R.string.portal_campus_username_hint);
                }

                // The saved account is applied only when the identity input is first set up, so a
                // later initFields call does not overwrite what the user typed.
                PortalAccountStore store = PortalAccountStore.getInstance();
                PortalAccount account = store.findAccount(accessPoint.getSsid());
                if (account != null) {
                    identityInput.setText(account.getUsername());
                    passwordInput.setText(account.getPassword());
                    rememberCredentials = account.isAutoConnect();
                }
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        AuthHelper.getInstance().addListener(portalListener);
        View btn = findButton(BUTTON_POSITIVE);
        // onStart runs after onCreate, so Login is already enabled only if both fields hold text,
        // for example from a saved account; in that case a ViewClickRunnable for the button is
        // posted 100 ms later.
        if (btn != null && btn.isEnabled()) {
            handler.postDelayed(new ViewClickRunnable(this, btn), 100);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Unregistering here stops auth callbacks from reaching a dialog that is no longer
        // visible.
        AuthHelper.getInstance().removeListener(portalListener);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        View view = findButton(BUTTON_POSITIVE);
        if (view != null) {
            // Length is checked without trimming, so a field of only spaces still enables Login;
            // attemptLogin later rejects it after trimming.
            view.setEnabled(identityInput != null && identityInput.getTextLength() > 0
                    && passwordInput != null && passwordInput.getTextLength() > 0);
        }
    }

    @Override
    protected void onStateChanged(final ConnectionState newState, Object... args) {
        switch (newState) {
        case LOGGING_IN:
            clearError();
            setPositiveButtonLoading(R.string.wifi_logging_in, true);
            break;
        case LOGIN_FAILED:
            loggingIn = false;
            String error = null;
            // Uses the first argument as the message when it is a String, and otherwise falls back
            // to the generic login-failed text.
            if (args != null && args.length > 0 && args[0] instanceof String) {
                error = (String) args[0];
            }
            if (TextUtils.isEmpty(error)) {
                error = ResourceUtils.getString(R.string.wifi_login_failed_simple);
            }
            showError(error);
            ResourceUtils.showLongToast(getContext(), error);
            // Runs the field setup again and restores the Login label without a spinner, so the
            // user can retry.
            initFields();
            setPositiveButtonLoading(R.string.account_login, false);
            break;
        case CONNECTED:
            this.dismiss();
            break;
        // Any other state, including INIT and FAILED, just resets the button to its plain Login
        // label.
        default:
            setPositiveButtonLoading(R.string.account_login, false);
            break;
        }
    }

    final void resetLoginState() {
        loggingIn = false;
        // Clears the in-flight flag at once and posts a LoginSuccessRunnable 200 ms later.
        handler.postDelayed(new LoginSuccessRunnable(this), 200);
    }

    @Override
    protected void onButtonClick(int which) {
        switch (which) {
        case BUTTON_POSITIVE:
            if (identityInput != null && passwordInput != null) {
                String username = identityInput.getText().toString().trim();
                // For CMCC/edu access points, a non-alphanumeric username shows an error on the
                // field and keeps the dialog open.
                if (accessPoint.isCmccWebOrEdu() && !AlphanumericChecker.isAlphanumeric(username)) {
                    identityInput.setError(R.string.wifi_login_invalid_account);
                    return;
                }

                KeyboardUtils.hideSoftInput(getContext(), findButton(BUTTON_POSITIVE));
                // Only a connected CMCC/edu or Srun access point starts a login and keeps the
                // dialog open; every other case falls through to dismiss below.
                if (accessPoint.isCmccWebOrEdu() || accessPoint.isSrunAccount()) {
                    if (accessPoint.isConnected()) {
                        attemptLogin();
                        return;
                    }
                }
            }
            break;
        case BUTTON_NEGATIVE:
            // Cancel aborts an in-flight authentication before the dialog closes.
            if (loggingIn) {
                AuthHelper.getInstance().cancel();
            }
            break;
        default:
            break;
        }

        // Reached by every path except a rejected username or a started login.
        this.dismiss();
    }

    private void attemptLogin() {
        // If the trimmed username or password is empty, or a login is already running, nothing
        // happens and the dialog stays open, because onButtonClick has already returned.
        if (identityInput != null && passwordInput != null && !loggingIn) {
            String username = identityInput.getText().toString().trim();
            String password = passwordInput.getText().toString().trim();
            if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password)) {
                // LOGGING_IN clears the error text and shows the spinner before the request is
                // sent.
                setState(ConnectionState.LOGGING_IN);

                loggingIn = true;
                final boolean retry = loginAttempts == 0 ? false : true;
                loginAttempts++;

                // The credentials are saved before the request is sent, so they are kept even if
                // the login then fails.
                PortalAccountStore store = PortalAccountStore.getInstance();
                store.addAccountWithAutoLogin(accessPoint.getSsid(), username, password,
                        rememberCredentials);

                AuthHelper.getInstance().login(
                        new AuthRequest(accessPoint, username, password, retry));
            }
        }
    }
}
