/*
 * Lets the user enter or edit the portal login saved for one WiFi network. The network's SSID
 * arrives as the "key_ap_ssid" intent extra and becomes the title; without it the activity
 * finishes at once. An existing PortalAccountStore entry prefills both fields and adds a delete
 * item to the action bar. The activity watches both fields itself and enables the submit button
 * only while neither field is empty, and it hides the keyboard again in onDestroy.
 */
package com.pelvevik.coolwifi;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.CheckBox;

import com.pelvevik.android.widget.ColorButton;
import com.pelvevik.coolwifi.ui.LabelEditText;
import com.pelvevik.android.widget.actionbar.ActionBar;
import com.pelvevik.android.widget.actionbar.ActionBarItem;
import com.pelvevik.coolwifi.util.KeyboardUtils;
import com.pelvevik.coolwifi.wifi.portal.PortalAccount;
import com.pelvevik.coolwifi.wifi.portal.PortalAccountStore;

public class OperatorAccountEditActivity extends BaseActivity implements TextWatcher {
    String accountSsid;

    LabelEditText accountField;
    LabelEditText passwordField;

    private CheckBox showPasswordBox;
    private ColorButton submitButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_operator_account_edit);

        accountSsid = getIntent().getStringExtra("key_ap_ssid");
        if (TextUtils.isEmpty(accountSsid)) {
            finish();
            return;
        }

        ActionBar actionBar = (ActionBar) findViewById(R.id.title_bar);
        actionBar.setTitle(accountSsid);
        actionBar.setOnItemClickListener(new TitleItemClickListener(this));

        accountField = (LabelEditText) findViewById(R.id.edit_field);
        accountField.addTextWatcher(this);

        passwordField = (LabelEditText) findViewById(R.id.password);
        passwordField.addTextWatcher(this);
        passwordField.setLabelText(R.string.operator_password);
        passwordField.setHint(R.string.wifi_password_hint);

        showPasswordBox = (CheckBox) findViewById(R.id.show_password);
        showPasswordBox.setOnCheckedChangeListener(new ShowPasswordListener(this));

        submitButton = (ColorButton) findViewById(R.id.submit);
        submitButton.setOnClickListener(new SubmitClickListener(this));

        PortalAccount account = PortalAccountStore.getInstance().findAccount(accountSsid);
        if (account != null) {
            accountField.setText(account.getUsername());
            passwordField.setText(account.getPassword());

            actionBar.addItem(new ActionBarItem(this, 0, R.string.operator_delete_account));
        }

        // Runs after the prefill, so a loaded account starts with submit enabled and a new one
        // starts with it disabled.
        updateSubmitEnabled();

        accountField.postDelayed(new ShowKeyboardTask(this), 100);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        KeyboardUtils.hideSoftInput(this, accountField);
    }

    private void updateSubmitEnabled() {
        // Both fields need at least one character; the check uses lengths only, so whitespace
        // counts.
        submitButton.setEnabled(accountField.getTextLength() > 0 && passwordField.getTextLength() > 0);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Only the after-change callback is used; the other two watcher methods are left empty.
        updateSubmitEnabled();
    }
}
