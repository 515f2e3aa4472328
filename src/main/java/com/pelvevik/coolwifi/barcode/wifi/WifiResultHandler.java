/*
 * Shows a scanned Wi-Fi barcode as SSID, password and security rows with a Connect button, and
 * runs the connection attempt. ConnectClickListener starts a ConnectTask or first enables Wi-Fi,
 * and ResultHandlerCallback feeds Wi-Fi state and access-point updates to handleWifiState and
 * handleAccessPoint. These share the button's loading flag, pendingConnect and connectTask; the
 * loading flag gates the reactions, and CONNECTED on the target SSID saves a Sticker and returns
 * to MainActivity. createView must run before any click or message because it assigns
 * connectButton, and onDestroy unregisters the handler.
 */
package com.pelvevik.coolwifi.barcode.wifi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.zxing.client.result.WifiParsedResult;
import com.google.zxing.client.result.ParsedResult;
import com.pelvevik.android.base.TaskQueue;
import com.pelvevik.android.adapter.BaseListAdapter;
import com.pelvevik.android.widget.AdapterLinearLayout;
import com.pelvevik.coolwifi.MainActivity;
import com.pelvevik.coolwifi.R;
import com.pelvevik.coolwifi.barcode.BarcodeResultActivity;
import com.pelvevik.coolwifi.ui.LabelEditText;
import com.pelvevik.coolwifi.ui.ProgressButton;
import com.pelvevik.coolwifi.util.KeyboardUtils;
import com.pelvevik.coolwifi.util.ResourceUtils;
import com.pelvevik.coolwifi.wifi.AccessPoint;
import com.pelvevik.coolwifi.wifi.WifiController;
import com.pelvevik.coolwifi.wifiinfo.Sticker;
import com.pelvevik.coolwifi.wifiinfo.WifiStickerManager;

import java.util.ArrayList;
import java.util.List;

public final class WifiResultHandler extends BarcodeResult {
    private static final String TAG = "WifiResultHandler";

    private static final boolean DEBUG = false;

    /**
     * Security type of networks without a password.
     */
    private static final String OPEN_SECURITY = "nopass";

    /**
     * Cast from getResult(), so the parser passed in must yield a WifiParsedResult; any other result throws
     * ClassCastException here.
     */
    final WifiParsedResult target;

    /**
     * Singleton that the handler is registered with on each click and unregistered from in
     * onDestroy.
     */
    final WifiController wifiCore;
    final WifiManager wifiManager;

    /**
     * Created during construction, so its messages run on the looper of the thread that builds
     * this object.
     */
    Handler handler = new ResultHandlerCallback(this);
    private ProgressButton connectButton;

    /**
     * Set only when a click had to enable Wi-Fi; handleWifiState clears it when the enabled state
     * arrives while the button is loading.
     */
    boolean pendingConnect = false;

    /**
     * One task per attempt: a click replaces a FINISHED one. Both call sites execute it only while
     * it is PENDING, so repeated clicks or state events never start it twice.
     */
    ConnectTask connectTask;

    public WifiResultHandler(Activity activity, ParsedResult parser) {
        super(activity, parser);

        target = (WifiParsedResult) getResult();
        wifiManager = (WifiManager) activity.getSystemService(Context.WIFI_SERVICE);
        wifiCore = WifiController.getInstance();
        connectTask = new ConnectTask(wifiManager);
    }

    /**
     * Starts the deferred connect. For example, a click with Wi-Fi off sets pendingConnect and
     * loading, and then WIFI_STATE_ENABLED clears the flag and runs the task. Other states are
     * ignored, and if loading was turned off in between, the flag stays set.
     */
    void handleWifiState(int state) {
        if (connectButton.isLoading() && pendingConnect && state == WifiManager.WIFI_STATE_ENABLED) {
            pendingConnect = false;
            if (connectTask.getState() == TaskQueue.TaskState.PENDING) {
                connectTask.execute(target);
            }
        }
    }

    /**
     * Maps detailed states of the target network to the button; null updates and null states are
     * ignored, and states not listed in the switch, such as DISCONNECTED, change nothing.
     */
    void handleAccessPoint(AccessPoint accessPoint) {
        if (accessPoint != null) {
            final NetworkInfo.DetailedState state = accessPoint.getDetailedState();
            // Only updates whose SSID equals target.getSsid() drive the button; target.getSsid() must be
            // non-null.
            if (target.getSsid().equals(accessPoint.getSsid())) {
                if (state != null) {
                    switch (state) {
                        case CONNECTED:
                            // Acting only while loading means a CONNECTED update arriving with no
                            // attempt in progress neither saves nor leaves the screen.
                            if (connectButton.isLoading()) {
                                recordConnection(accessPoint);
                                returnToMain();
                            }
                            break;
                        case CONNECTING:
                        case AUTHENTICATING:
                        case OBTAINING_IPADDR:
                            // Intermediate states keep or restore the loading look, even after a
                            // failed task result turned it off.
                            setConnecting(true);
                            break;
                        case FAILED:
                            // FAILED puts the Connect label back and stops the spinner.
                            setConnecting(false);
                            break;
                    }
                }
            } else {
                // Another network reaching CONNECTED during our attempt ends the wait and restores
                // the button; the one still up when the attempt starts (replayed on registering)
                // does not.
                if (connectButton.isLoading() && NetworkInfo.DetailedState.CONNECTED.equals(state)
                        && connectTask.getState() == TaskQueue.TaskState.FINISHED) {
                    setConnecting(false);
                }
            }
        }
    }

    /**
     * Builds the Sticker from the live access point and saves it through the WifiStickerManager
     * singleton before the screen closes.
     */
    private void recordConnection(AccessPoint accessPoint) {
        Sticker sticker = new Sticker(accessPoint);
        // Stores target.getPassword() with the access point, even when it is empty.
        sticker.setPassword(target.getPassword());
        WifiStickerManager.getInstance().saveInfoAndSummary(sticker);
    }

    /**
     * Finishes the result screen and opens MainActivity through KeyboardUtils.openIntent; it runs
     * both for an already-connected target and after a successful connect.
     */
    final void returnToMain() {
        getActivity().finish();
        Intent intent = MainActivity.newIntent(getActivity());
        KeyboardUtils.openIntent(getActivity(), intent);
    }

    @Override
    public CharSequence getTitle() {
        // target.getSsid() followed by target.getNetworkEncryption() in parentheses.
        return target.getSsid() + " (" + target.getNetworkEncryption() + ")";
    }

    @Override
    public int getTitleResId() {
        return R.string.barcode_wifi_title;
    }

    /**
     * Passes SSID, password and encryption, in that order, as the format arguments; a null
     * password is passed unchanged.
     */
    @Override
    protected String getCopyText() {
        return ResourceUtils.formatString(R.string.barcode_wifi_copy,
                new Object[] {
                        target.getSsid(),
                        target.getPassword(),
                        target.getNetworkEncryption()
                });
    }

    @Override
    public String getShareText() {
        // Wraps the copy text in the share template, so both texts carry the same three values.
        return ResourceUtils.formatString(R.string.barcode_wifi_share,
                new Object[] {
                        getCopyText()
                });
    }

    /**
     * Sets the activity title only when hosted by BarcodeResultActivity, fills the three rows and
     * assigns connectButton, which the handler methods dereference.
     */
    @Override
    public View createView(ViewGroup container, Bundle savedInstanceState) {
        final Activity owner = getActivity();
        if (owner instanceof BarcodeResultActivity) {
            ((BarcodeResultActivity) owner).setTitleResource(getTitleResId());
        }
        View view = getLayoutInflater().inflate(R.layout.barcode_result_wifi, container, false);
        ((AdapterLinearLayout) view.findViewById(R.id.content))
                .setAdapter(new ResultAdapter(owner, buildInfoItems()));
        connectButton = (ProgressButton) view.findViewById(R.id.target);
        connectButton.setText(R.string.barcode_wifi_connect);
        connectButton.setOnClickListener(new ConnectClickListener(this));
        return view;
    }

    /**
     * Unregisters first so no new messages arrive, then drops queued ones so none reaches the
     * destroyed views.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        wifiCore.unregisterHandler(handler);
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Text and spinner are switched together so the label always matches the loading state.
     */
    void setConnecting(boolean connecting) {
        if (connecting) {
            connectButton.setText(R.string.barcode_wifi_connecting);
            connectButton.showLoading();
        } else {
            connectButton.setText(R.string.barcode_wifi_connect);
            connectButton.hideLoading();
        }
    }

    /**
     * Three rows, in this order: target.getSsid(), then target.getPassword(), then target.getNetworkEncryption(). An empty or null
     * c() shows the "none" string. A b() equal to "nopass", in any case, shows the "open" string.
     */
    private List<Pair<String, String>> buildInfoItems() {
        List<Pair<String, String>> items = new ArrayList<>(3);
        items.add(new Pair<>(
                ResourceUtils.getString(R.string.barcode_wifi_ssid),
                target.getSsid()));
        // For example, an empty password shows the none label, while "abc" is shown as is.
        String password = target.getPassword();
        if (TextUtils.isEmpty(password)) {
            password = ResourceUtils.getString(R.string.barcode_wifi_password_none);
        }
        items.add(new Pair<>(
                ResourceUtils.getString(R.string.barcode_wifi_password),
                password));
        String security = target.getNetworkEncryption();
        // The comparison ignores case, so "NOPASS" also maps to the open label; a null encryption
        // stays null.
        if (OPEN_SECURITY.equalsIgnoreCase(security)) {
            security = ResourceUtils.getString(R.string.barcode_wifi_security_open);
        }
        items.add(new Pair<>(
                ResourceUtils.getString(R.string.barcode_wifi_security),
                security));
        return items;
    }

    /**
     * Binds each pair as the label and text of a LabelEditText row; an inflated view of any other
     * type is returned unbound.
     */
    private static class ResultAdapter extends BaseListAdapter<Pair<String, String>> {

        protected ResultAdapter(Context context, List<Pair<String, String>> data) {
            super(context, data);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row when one is given.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.barcode_result_wifi_item, parent, false);
            }
            if (convertView instanceof LabelEditText) {
                LabelEditText editText = (LabelEditText) convertView;
                Pair<String, String> data = getItem(position);
                editText.setLabelText(data.first);
                editText.setText(data.second);
            }
            return convertView;
        }
    }

    /**
     * Inner class, so onResult can reach the owner's activity and button.
     */
    class ConnectTask extends WifiConnectTask {

        public ConnectTask(WifiManager wifiManager) {
            super(wifiManager);
        }

        @Override
        protected void onResult(Boolean aBoolean) {
            // Skips UI work when the result arrives after the screen is gone or closing.
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            // Null or false restores the Connect button; true leaves it loading until a CONNECTED
            // update for the target SSID closes the screen.
            if (aBoolean == null || Boolean.FALSE.equals(aBoolean)) {
                setConnecting(false);
            }
        }
    }
}
