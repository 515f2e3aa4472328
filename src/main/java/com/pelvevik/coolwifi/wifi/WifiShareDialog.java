/*
 * Dialog for sharing a Wi-Fi password for one access point. setAccessPoint must be called before
 * the dialog is created; onCreate dismisses it when none is set, and otherwise shows the SSID and
 * inflates a password field prefilled from a stored sticker. Each text change runs
 * PasswordValidator, and the share button is enabled only while the input is valid for the access
 * point's security type. Pressing share sets the PRE_CONNECTING state. In that state
 * onStateChanged shows a loading button and starts MainActivity with the SSID, security type and
 * typed password as extras.
 */
package com.pelvevik.coolwifi.wifi;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewStub;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.pelvevik.coolwifi.MainActivity;
import com.pelvevik.coolwifi.R;
import com.pelvevik.coolwifi.account.TaskRuleManager;
import com.pelvevik.coolwifi.ui.InputView;
import com.pelvevik.coolwifi.util.KeyboardUtils;
import com.pelvevik.coolwifi.util.ResourceUtils;
import com.pelvevik.coolwifi.wifi.share.PasswordValidator;
import com.pelvevik.coolwifi.wifiinfo.Sticker;
import com.pelvevik.coolwifi.wifiinfo.WifiStickerManager;

public class WifiShareDialog extends WifiConfigBaseDialog implements TextWatcher {

    /**
     * dismiss removes every pending callback and message from this handler.
     */
    private Handler handler = new Handler();
    private InputView passwordInput = null;

    private AccessPoint accessPoint;

    public WifiShareDialog(Context context) {
        super(context);
    }

    /**
     * A null argument is ignored, so any access point set earlier is kept.
     */
    public WifiShareDialog setAccessPoint(AccessPoint ap) {
        if (ap != null) {
            this.accessPoint = ap;
        }
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without an access point there is nothing to show or share, so the dialog closes
        // immediately.
        if (accessPoint == null) {
            dismiss();
            return;
        }

        ssidView.setText(accessPoint.getSsid());
        // The share button starts disabled; afterTextChanged enables it once the input passes
        // validation.
        findButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
        initPasswordField();

        this.setButtonTextRes(DialogInterface.BUTTON_POSITIVE, R.string.share);
        this.setButtonTextRes(DialogInterface.BUTTON_NEGATIVE, R.string.cancel);
    }

    @Override
    public void dismiss() {
        // Clearing pending handler work first means nothing queued runs after the dialog is gone.
        handler.removeCallbacksAndMessages(null);
        super.dismiss();
    }

    @Override
    protected void onStateChanged(ConnectionState state, Object... params) {
        switch (state) {
            // passwordInput is read here, so this path relies on initPasswordField having inflated
            // the password field.
            case PRE_CONNECTING:
                setPositiveButtonLoading(R.string.share_dialog_button_sharing, true);

                Intent intent = MainActivity.newIntent(getContext());
                intent.setAction(Intent.ACTION_MAIN);
                intent.putExtra("key_show_config", true);
                intent.putExtra("key_show_config_skip_unlock", true);
                intent.putExtra("key_ap_ssid", accessPoint.getSsid());
                intent.putExtra("key_ap_security", accessPoint.security);
                intent.putExtra("key_ap_password", passwordInput.getText().toString());
                KeyboardUtils.startActivitySafely(getContext(), intent);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onButtonClick(int which) {
        // The keyboard is hidden before either button is handled, so it does not stay open over
        // whatever comes next.
        View ok_button = findButton(DialogInterface.BUTTON_POSITIVE);
        if (ok_button != null) {
            KeyboardUtils.hideKeyboard(getContext(), ok_button);
        }
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                // Share only changes the state; the sharing work happens in the PRE_CONNECTING
                // case of onStateChanged.
                setState(ConnectionState.PRE_CONNECTING);
                break;
            case DialogInterface.BUTTON_NEGATIVE:
                dismiss();
                break;
            default:
                break;
        }
    }

    private void initPasswordField() {
        if (contentView == null) {
            dismiss();
        }

        View field_stub = contentView.findViewById(R.id.security_fields);
        // The password field is inflated only while the id still resolves to a ViewStub; otherwise
        // passwordInput stays null.
        if (field_stub instanceof ViewStub) {
            ViewStub viewStub = (ViewStub) field_stub;
            viewStub.setLayoutResource(R.layout.wifi_share_single_password);
            View passwordFields = viewStub.inflate();
            passwordInput = (InputView) passwordFields.findViewById(R.id.password);
            passwordInput.setErrorHidden(true);
            // The keyboard's action key shows as send instead of next or done.
            passwordInput.setImeOptions(EditorInfo.IME_ACTION_SEND);
            passwordInput.setHint(R.string.wifi_password_hint);
            passwordInput.addTextWatcher(this);
            // Prefill with a password already known for this access point
            Sticker sticker = WifiStickerManager.getInstance().getByKey(accessPoint.getUid());
            if (sticker != null) {
                String stickerPassword = sticker.getPassword();
                if (!TextUtils.isEmpty(stickerPassword)) {
                    passwordInput.setText(stickerPassword);
                }
            }
            TextView tips = (TextView) passwordFields.findViewById(R.id.share_wifi_tips);
            // The share tip is formatted with the text returned by TaskRuleManager's getCashText
            // for 5.
            tips.setText(ResourceUtils.getString(R.string.wifi_password_share_hint, TaskRuleManager.getInstance().getCashText(5)));
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // None.
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // None.
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The button stays disabled when there is no access point. Otherwise validity depends on
        // both the security type and the current text.
        boolean ok_visible = false;
        if (accessPoint != null) {
            ok_visible = PasswordValidator.isValid(accessPoint.security, s);
        }
        findButton(DialogInterface.BUTTON_POSITIVE).setEnabled(ok_visible);
    }

}
