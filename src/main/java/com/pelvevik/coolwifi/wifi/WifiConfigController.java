/*
 * Drives the Wi-Fi config dialog's form. It fills and watches the SSID and password inputs, shows
 * password and enterprise views by security code, and keeps the save button's enabled state in
 * step with the input. On submit it turns the form into a WifiConfiguration and adds, updates or
 * connects the network. UI changes go through the ConfigDialogHost, and network work goes through
 * WifiManager and the WifiController singleton. A null access point means a network typed in by
 * hand, and saveMode means save without connecting.
 */
package com.pelvevik.coolwifi.wifi;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import com.pelvevik.coolwifi.R;
import com.pelvevik.coolwifi.ui.InputView;
import com.pelvevik.coolwifi.util.KeyStoreClient;
import com.pelvevik.coolwifi.util.ResourceUtils;
import com.pelvevik.coolwifi.wifi.share.PasswordValidator;
import com.pelvevik.coolwifi.wifiinfo.WifiStickerManager;

public class WifiConfigController implements TextWatcher {

    private static final String TAG = "WifiConfigController";

    private static final boolean DEBUG = false;

    final ConfigDialogHost dialog;
    private final View contentView;
    private final AccessPoint accessPoint;
    public final boolean saveMode;

    private WifiManager wifiManager;
    private WifiController wifiStore;
    private boolean unlocking = false;
    private View advancedView = null;
    private View enterpriseView = null;
    private InputView passwordInput;
    InputView ssidInput;

    /**
     * Security code from the access point or the picker. 0 hides the password views, 3 also shows
     * the enterprise view, and 1 and 2 set the password length rule.
     */
    private int security;
    /**
     * Taken from isRecommended(); together with the network id and saveMode, it decides whether
     * the password views are built up front.
     */
    private boolean connectable;

    public WifiConfigController(final ConfigDialogHost dialog,
                                final View contentView,
                                final AccessPoint accessPoint,
                                final boolean saveMode) {
        this.dialog = dialog;
        this.contentView = contentView;
        this.accessPoint = accessPoint;
        this.saveMode = saveMode;

        wifiManager = (WifiManager) this.dialog.getContext().getSystemService(Context.WIFI_SERVICE);
        wifiStore = WifiController.getInstance();
        if (accessPoint == null) {
            security = 0;
            connectable = false;
        } else {
            security = accessPoint.security;
            connectable = accessPoint.isRecommended();
        }

        ssidInput = (InputView) contentView.findViewById(R.id.ssid);
        // A known access point fills the SSID. Password views are built only when it is
        // recommended, has no saved network id, or saveMode is on, so a saved network opened for
        // connecting keeps passwordInput null.
        if (this.accessPoint != null) {
            ssidInput.setText(this.accessPoint.getSsid());
            if (this.connectable || !this.accessPoint.hasNetworkId() || saveMode) {
                refreshView();
            }
            updateButtonLabel();
            if (!saveMode && this.accessPoint.hasNetworkId()) {
                this.dialog.setForgetButtonText(ResourceUtils.getString(R.string.wifi_forget));
            }
        } else {
            // Manual entry watches the SSID, so the save button follows its length.
            ssidInput.addTextWatcher(this);
            this.dialog.setStatusText(ResourceUtils.getString(R.string.save));
        }

        ssidInput.postDelayed(new FocusEditTextTask(this), 100);
        this.dialog.setCancelButtonText(ResourceUtils.getString(R.string.cancel));
        // Sets the first enabled state from the inputs just filled.
        updateSaveButton();
    }

    private void updateButtonLabel() {
        // Save mode wins over unlocking, which wins over the plain connect label.
        int resId = saveMode ? R.string.save : (unlocking ? R.string.wifi_unlock : R.string.wifi_connect);
        dialog.setStatusText(ResourceUtils.getString(resId));
    }

    /**
     * Also writes the code onto the AccessPoint passed in, so that object changes too, then
     * rebuilds the views.
     */
    public void setSecurity(final int security) {
        this.security = security;
        if (accessPoint != null) {
            accessPoint.security = this.security;
        }
        refreshView();
    }

    /**
     * Views are inflated once and afterwards only shown or hidden, so switching security back and
     * forth reuses the same input views.
     */
    private void refreshView() {
        if (security == 0) {
            if (advancedView != null) {
                advancedView.setVisibility(View.GONE);
            }
            if (enterpriseView != null) {
                enterpriseView.setVisibility(View.GONE);
            }
            updateSaveButton();
        } else {
            if (advancedView == null) {
                advancedView = dialog.inflatePasswordView(contentView, security);
            }
            if (advancedView != null) {
                advancedView.setVisibility(View.VISIBLE);
                initPasswordView(advancedView);
            }

            // Each time the enterprise view is shown, it reloads the keystore choices and, for a
            // saved network, the stored values.
            if (security == 3) {
                if (enterpriseView == null) {
                    enterpriseView = dialog.inflateEapView(contentView, security);
                }
                if (enterpriseView != null) {
                    enterpriseView.setVisibility(View.VISIBLE);
                    fillCertificates();
                }
            } else if (enterpriseView != null) {
                enterpriseView.setVisibility(View.GONE);
            }
            updateSaveButton();
        }
    }

    private void initPasswordView(final View advancedView) {
        // Runs once. The hint switches to the unchanged wording for a saved network, and the Send
        // IME action is wired to submit.
        if (passwordInput == null) {
            passwordInput = (InputView) advancedView.findViewById(R.id.password);
            passwordInput.setHint(R.string.wifi_password);
            passwordInput.addTextWatcher(this);
            if (accessPoint != null && accessPoint.hasNetworkId()) {
                passwordInput.setHint(R.string.wifi_unchanged);
            }
            passwordInput.setImeOptions(EditorInfo.IME_ACTION_SEND);
            passwordInput.setOnEditorActionListener(new PasswordEditorActionListener(this));
        }
    }

    public boolean isConnectable() {
        return connectable;
    }

    public void setUnlocking(final boolean unlocking) {
        this.unlocking = unlocking;
        updateButtonLabel();
        updateSaveButton();
    }

    private void fillCertificates() {
        // Pickers 2 and 3 take CA certificates and user keys; the other field indexes follow the
        // order of the parsed EAP config.
        dialog.setPickerData(2, buildCertOptions("CACERT_"));
        dialog.setPickerData(3, buildCertOptions("USRPKEY_"));
        if (accessPoint != null && accessPoint.hasNetworkId()) {
            final String encryptConfig = accessPoint.getKey();
            final String[] configs = PasswordValidator.parseEapConfig(encryptConfig);
            // Anything other than exactly six parts leaves the fields as they are.
            if (configs == null || configs.length != 6) {
                return;
            }
            dialog.setFieldValue(0, configs[0]);
            dialog.setFieldValue(1, configs[1]);
            fillCertField(2,
                    "CACERT_",
                    configs[2]);
            fillCertField(3,
                    "USRPKEY_",
                    configs[3]);
            dialog.setFieldValue(4, configs[4]);
            dialog.setFieldValue(5, configs[5]);
        }
    }

    private void fillCertField(final int index, final String prefix, final String cert) {
        final String certPrefix = "keystore://" + prefix;
        if (cert != null && cert.startsWith(certPrefix)) {
            dialog.setFieldValue(index, cert.substring(certPrefix.length()));
        }
    }

    /**
     * Always returns at least one item, the unspecified entry first, then the keystore names; e.g.
     * two CA names give three items.
     */
    private CharSequence[] buildCertOptions(final String prefix) {
        final KeyStoreClient client = KeyStoreClient.getInstance();
        final CharSequence[] cas = client.getStrings(prefix);
        final CharSequence none = ResourceUtils.getText(R.string.wifi_unspecified);

        CharSequence[] items = null;
        if (cas == null || cas.length == 0) {
            items = new CharSequence[] { none };
        } else {
            items = new CharSequence[cas.length + 1];
            items[0] = none;
            System.arraycopy(cas, 0, items, 1, cas.length);
        }
        return items;
    }

    @Override
    public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
    }

    @Override
    public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
    }

    /**
     * Every SSID or password edit rechecks the save button.
     */
    @Override
    public void afterTextChanged(final Editable s) {
        updateSaveButton();
    }

    /**
     * The checks run on every call, whatever the submit button's current state. Submit stays off
     * for an empty SSID, or, on a new or unsaved network, for an empty password at security 1 or
     * one shorter than 8 characters at security 2.
     */
    private void updateSaveButton() {
        // E.g. at security 2 a 7-character password is invalid, so a new network keeps submit off,
        // while a saved network ignores the password check.
        boolean enable = true;
        boolean passwordInvalid = false;
        if (passwordInput != null) {
            String password = passwordInput.getText().toString();
            if ((security == 1 && password.length() == 0) ||
                    (security == 2 && password.length() < 8)) {
                passwordInvalid = true;
            }
        }
        if ((ssidInput != null && ssidInput.getTextLength() == 0) ||
                ((accessPoint == null || !accessPoint.hasNetworkId()) && passwordInvalid)) {
            enable = false;
        }
        dialog.setSaveButtonEnabled(enable);
    }

    /**
     * Returns null for a saved network outside save mode, which submit() treats as connect-only. A
     * hand-typed network is marked hidden and gets the quoted typed SSID, a new one gets the
     * access point's quoted SSID, and a saved one in save mode keeps its network id.
     */
    private WifiConfiguration buildConfiguration() {
        WifiConfiguration config = null;
        if (accessPoint == null || !accessPoint.hasNetworkId() || saveMode) {
            config = new WifiConfiguration();
            if (accessPoint == null) {
                config.hiddenSSID = true;
                if (ssidInput != null) {
                    config.SSID = PasswordValidator.toQuotedSsid(ssidInput.getText().toString());
                }
            } else if (!accessPoint.hasNetworkId()) {
                config.SSID = PasswordValidator.toQuotedSsid(accessPoint.getSsid());
            } else {
                config.networkId = accessPoint.getNetworkId();
            }

            // Security 1 and 2 pass the password, 3 passes the six enterprise fields plus the
            // password, and any other code passes no credentials.
            switch (security) {
                case 1:
                case 2:
                    config = PasswordValidator.buildConfig(config, security, passwordInput.getText().toString());
                    break;
                case 3:
                    config = PasswordValidator.buildConfig(config, security,
                            dialog.getFieldValue(0),
                            dialog.getFieldValue(1),
                            dialog.getFieldValue(2),
                            dialog.getFieldValue(3),
                            dialog.getFieldValue(4),
                            dialog.getFieldValue(5),
                            passwordInput.getText().toString());
                    break;
                default:
                    config = PasswordValidator.buildConfig(config, security, new String[0]);
                    break;
            }
        }
        return config;
    }

    /**
     * Without a config, the saved network is marked pending and connected. A
     * config with an id updates that network. Otherwise the network is added, enabled without
     * disabling the others, and then connected or saved.
     */
    public void submit() {
        final AccessPoint ap = this.accessPoint;
        final WifiConfiguration config = buildConfiguration();

        // Connect-only path: the access point is set as pending before its saved network id is
        // connected.
        if (config == null) {
            if (ap != null) {
                wifiStore.setPendingAp(ap);
                wifiStore.connectNetwork(ap.getNetworkId());
                dialog.hideProgress();
            }
        } else {
            // A config that carries a network id is updated in place, then the store is saved and
            // the dialog closed.
            if (config.networkId != -1) {
                if (ap != null) {
                    wifiManager.updateNetwork(config);
                    wifiStore.saveAndRefresh();
                    dialog.finishWithSuccess();
                }
            } else {
                // Only a valid id from addNetwork continues; on -1 the dialog stays open.
                final int networkId = wifiManager.addNetwork(config);
                if (networkId != -1) {
                    wifiManager.enableNetwork(networkId, false);
                    config.networkId = networkId;
                    // Outside save mode, a false result from tryPortalLogin leads to a direct
                    // connect. Save mode, or a true result, saves and closes the dialog instead.
                    if (!saveMode && !wifiStore.tryPortalLogin(config)) {
                        if (ap != null) {
                            String password = "";
                            // The typed password is recorded with the pending access point only
                            // for security codes other than 0 and 3; those record an empty string.
                            if (!(ap.security == 0 || 3 == ap.security)) {
                                password = passwordInput.getText().toString();
                            }
                            final WifiStickerManager manager = WifiStickerManager.getInstance();
                            manager.recordPending(ap, password);
                        }
                        wifiStore.connectNetwork(networkId);
                        dialog.hideProgress();
                    } else {
                        wifiStore.saveAndRefresh();
                        dialog.finishWithSuccess();
                    }
                }
            }
        }
    }
}
