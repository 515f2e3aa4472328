/*
 * Builds and shows a cancellable dialog that wraps a LoginEntranceView. The dialog is created on
 * the first show if it does not exist yet, and is reused after that. A LoginDismissListener closes
 * the dialog as soon as a login button is clicked. Activity results are passed to the
 * AccountManager singleton so it can handle the login it started.
 */
package com.pelvevik.coolwifi.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.pelvevik.coolwifi.R;
import com.pelvevik.coolwifi.account.AccountManager;
import com.pelvevik.coolwifi.account.LoginListener;
import com.pelvevik.coolwifi.util.ResourceUtils;

public class LoginDialogController {

    private Activity activity;

    private AccountManager accountManager;

    private CustomDialog dialog;

    private CustomDialog.Builder dialogBuilder;

    private LoginListener account = null;

    public LoginDialogController(Context context) {
        // The context must be an Activity; any other Context makes this cast throw
        // ClassCastException.
        this.activity = (Activity) context;
        accountManager = AccountManager.getInstance();
        initDialogBuilder();
    }

    /**
     * Initialize the dialog builder.
     */
    private void initDialogBuilder() {
        dialogBuilder = new CustomDialog.Builder(activity);
    }

    /**
     * Make dialog to create.
     * @return the CustomDialog after creating
     */
    public CustomDialog createDialog() {
        final LoginEntranceView loginEntranceView =
                (LoginEntranceView) View.inflate(activity, R.layout.account_entrance_view, null);

        loginEntranceView.setKuwifiLoginButtonText(ResourceUtils.getString(R.string.kuwifi_login_switch));
        // Takes whatever listener setAccount stored before this call. Calling setAccount later
        // does not change a dialog that has already been created.
        loginEntranceView.setLoginContext(activity, account);
        loginEntranceView.setOnLoginButtonClickListener(new LoginDismissListener(this));

        dialogBuilder.setCancelable(true);
        dialogBuilder.setCustomView(loginEntranceView);

        dialog = dialogBuilder.create();
        return dialog;
    }

    /**
     * Make dialog to show.
     */
    public void show() {
        // The first show creates the dialog, and later calls show that same instance again.
        if (dialog == null) {
            dialog = createDialog();
        }
        dialog.show();
    }

    /**
     * Set account
     * @param account Listener for logging in
     */
    public void setAccount(LoginListener account) {
        this.account = account;
    }

    /**
     * Dismiss the dialog if it is showing.
     */
    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Results are forwarded to the account manager so it can handle the result of the login
        // screen it launched.
        accountManager.onActivityResult(requestCode, resultCode, intent);
    }
}
