/*
 * A bottom-anchored login chooser dialog offering three sign-in buttons, each wired to one
 * LoginClickListener built with this panel. onCreate gets the AccountManager singleton and then
 * builds the views, widening the window to full width with a slide animation style. The host
 * activity must forward its activity results through onAccountResult so the account manager
 * receives them.
 */
package com.pelvevik.coolwifi.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.pelvevik.android.widget.ColorButton;
import com.pelvevik.coolwifi.R;
import com.pelvevik.coolwifi.account.AccountListener;
import com.pelvevik.coolwifi.account.AccountManager;

public class LoginPanel extends Dialog {
    private static final boolean DEBUG = false;
    private static final String TAG = "LoginPanel";
    
    Activity activity;
    AccountManager accountManager;
    AccountListener loginCallback = null;
    
    public LoginPanel(Context context) {
        super(context, R.style.AppTheme_CustomDialog);
        // The context must be an Activity; any other context type makes this cast throw
        // ClassCastException.
        activity = (Activity) context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The manager is obtained only in onCreate, so onAccountResult requires that the dialog
        // was created first.
        accountManager = AccountManager.getInstance();
        initViews();
    }
    
    private void initViews() {
        LayoutInflater inflater = getLayoutInflater();
        final View content = inflater.inflate(R.layout.account_select, null);
        setContentView(content);
        setCanceledOnTouchOutside(true);
        View qq = content.findViewById(R.id.qq_auth);
        View weibo = content.findViewById(R.id.weibo_auth);
        ColorButton kuwifiAuth = (ColorButton) content.findViewById(R.id.kuwifi_auth);
        kuwifiAuth.setText(R.string.kuwifi_login_switch);
        LoginClickListener clickListener = new LoginClickListener(this);
        qq.setOnClickListener(clickListener);
        weibo.setOnClickListener(clickListener);
        kuwifiAuth.setOnClickListener(clickListener);

        // Window settings are applied after setContentView: gravity pins the panel to the bottom
        // and full width with wrapped height makes it a bottom sheet.
        Window w = getWindow();
        w.setGravity(Gravity.BOTTOM);
        w.setWindowAnimations(R.style.login_panel_anim);
        WindowManager.LayoutParams lp = w.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        w.setAttributes(lp);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }
    
    public void setLoginCallback(AccountListener callback) {
        loginCallback = callback;
    }
    
    /**
     * Activity results are passed to the account manager unchanged, so the caller decides which
     * requests to route here.
     */
    public void onAccountResult(int requestCode, int resultCode, Intent data) {
        accountManager.onActivityResult(requestCode, resultCode, data);
    }
}
