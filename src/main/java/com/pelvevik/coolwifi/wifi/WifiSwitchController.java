/*
 * Keeps a WifiSwitchView in step with the Wi-Fi radio. User toggles arrive in onCheckedChanged,
 * which asks WifiManager to switch the radio, disables the switch during the transition and
 * forwards the event to an optional listener. A WifiStateReceiver is registered for radio,
 * supplicant and network state broadcasts, and applyWifiState maps radio states onto the switch
 * text, enabled flag and checked state. Programmatic check changes go through setCheckedSilently,
 * whose suppressListener flag keeps them from reaching the toggle logic.
 */
package com.pelvevik.coolwifi.wifi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.Toast;

import com.pelvevik.coolwifi.R;
import com.pelvevik.coolwifi.home.WifiSwitchView;
import com.pelvevik.coolwifi.wifi.share.WifiSecurityHelper;

import java.util.concurrent.atomic.AtomicBoolean;

public class WifiSwitchController implements WifiSwitchView.CheckedChangeListener {

    AtomicBoolean busy = new AtomicBoolean(false);

    private final Context context;
    private final WifiManager wifiManager;
    private WifiSwitchView switchView;
    private final IntentFilter intentFilter;
    private final BroadcastReceiver wifiStateReceiver = new WifiStateReceiver(this);

    private WifiSwitchView.CheckedChangeListener switchListener;

    /**
     * Set once an ENABLING state has been applied, so a later ENABLED state leaves the switch
     * untouched; cleared when the switch is hidden.
     */
    private boolean opening = false;
    /**
     * True only while setCheckedSilently changes the switch, so onCheckedChanged ignores that
     * change and does not toggle the radio again.
     */
    private boolean suppressListener;

    public WifiSwitchController(Context context, WifiSwitchView switchView) {
        this.context = context;
        this.switchView = switchView;
        wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

        // The filter covers radio on/off, supplicant state and network state broadcasts and is
        // reused on every register.
        intentFilter = new IntentFilter(WifiManager.WIFI_STATE_CHANGED_ACTION);
        intentFilter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
        intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
    }

    public void setSwitchListener(WifiSwitchView.CheckedChangeListener listener) {
        this.switchListener = listener;
    }

    public void register() {
        // Receiver and switch listener are attached together; unregister must only follow a
        // register, since unregistering a receiver that was never registered throws.
        context.registerReceiver(wifiStateReceiver, intentFilter);
        switchView.setOnCheckedChangeListener(this);
    }

    public void unregister() {
        context.unregisterReceiver(wifiStateReceiver);
        switchView.setOnCheckedChangeListener(null);
    }

    public void bindSwitchView(WifiSwitchView switchView) {
        // Binding the same view again returns early. Otherwise the listener moves from the old
        // view to the new one, which is then set from the current radio state: ENABLED gives
        // checked and enabled, DISABLED gives unchecked and enabled, and any transitional or
        // unknown state gives unchecked and disabled.
        if (this.switchView == switchView) {
            return;
        }
        this.switchView.setOnCheckedChangeListener(null);
        this.switchView = switchView;
        this.switchView.setOnCheckedChangeListener(this);

        final int wifiState = wifiManager.getWifiState();
        boolean isEnabled = wifiState == WifiManager.WIFI_STATE_ENABLED;
        boolean isDisabled = wifiState == WifiManager.WIFI_STATE_DISABLED;
        switchView.setChecked(isEnabled);
        switchView.setEnabled(isEnabled || isDisabled);
    }

    public void setVisible(boolean visible) {
        switchView.setVisibility(visible ? View.VISIBLE : View.GONE);
        // Hiding the switch clears opening, so the next ENABLED state applied re-checks the
        // switch.
        if (!visible) {
            opening = false;
        }
    }

    public boolean isVisible() {
        return switchView.getVisibility() == View.VISIBLE;
    }

    /**
     * Changes made through setCheckedSilently are ignored. For a toggle to on while the helper
     * reports security type 12 or 13, the network is configured first. If WifiManager accepts the
     * request the switch stays disabled until a later state is applied; otherwise an error toast
     * is shown. The external listener is told in both cases.
     */
    @Override
    public void onCheckedChanged(WifiSwitchView view, boolean isChecked) {
        if (suppressListener) {
            return;
        }
        int securityType = WifiSecurityHelper.getSecurityType(wifiManager);
        if (isChecked && (securityType == 12
                || securityType == 13)) {
            WifiSecurityHelper.configureNetwork(wifiManager, null, false);
        }

        if (wifiManager.setWifiEnabled(isChecked)) {
            // Disable switch while in transition state.
            switchView.setEnabled(false);
        } else {
            Toast.makeText(context, R.string.wifi_error,
                    Toast.LENGTH_SHORT).show();
        }
        if (switchListener != null) {
            switchListener.onCheckedChanged(view, isChecked);
        }
    }

    void onNetworkStateChanged(NetworkInfo.DetailedState detailedState) {
    }

    /**
     * ENABLING disables the switch, shows the opening text and sets opening. ENABLED checks the
     * switch only if no ENABLING was seen. DISABLING disables it with the closing text. DISABLED
     * and any unlisted value uncheck it and re-enable it with the open text.
     */
    void applyWifiState(int wifiState) {
        switch (wifiState) {
            case WifiManager.WIFI_STATE_ENABLING:
                switchView.setEnabled(false);
                switchView.setText(R.string.wifi_opening);
                opening = true;
                break;
            case WifiManager.WIFI_STATE_ENABLED:
                if (!opening) {
                    setCheckedSilently(true);
                    switchView.setText(R.string.wifi_opening);
                }
                break;
            case WifiManager.WIFI_STATE_DISABLING:
                switchView.setEnabled(false);
                switchView.setText(R.string.wifi_closing);
                break;
            case WifiManager.WIFI_STATE_DISABLED:
                setCheckedSilently(false);
                switchView.setEnabled(true);
                switchView.setText(R.string.wifi_open);
                break;
            default:
                // Unknown
                setCheckedSilently(false);
                switchView.setEnabled(true);
                switchView.setText(R.string.wifi_open);
                break;
        }
    }

    /**
     * Changes the checked state without running the toggle logic; when the state already matches,
     * nothing happens and the flag is left alone.
     */
    private void setCheckedSilently(boolean isChecked) {
        if (isChecked != switchView.isChecked()) {
            suppressListener = true;
            switchView.setChecked(isChecked);
            suppressListener = false;
        }
    }
}
