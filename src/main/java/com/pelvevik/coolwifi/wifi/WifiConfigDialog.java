package com.pelvevik.coolwifi.wifi;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;

import com.pelvevik.coolwifi.CoolWifiService;
import com.pelvevik.coolwifi.Pandora;
import com.pelvevik.coolwifi.R;
import com.pelvevik.coolwifi.config.UnlockShare;
import com.pelvevik.coolwifi.location.LocationManager;
import com.pelvevik.coolwifi.ui.InputView;
import com.pelvevik.coolwifi.util.IntentKeys;
import com.pelvevik.coolwifi.wifi.keyexchange.KeyShareManager;
import com.pelvevik.coolwifi.wifi.share.PasswordValidator;
import com.pelvevik.coolwifi.wifiinfo.CommentUploadQueue;
import com.pelvevik.coolwifi.wifiinfo.Sticker;
import com.pelvevik.coolwifi.wifiinfo.UnlockRecord;
import com.pelvevik.coolwifi.wifiinfo.WifiStickerManager;

/**
 * The connect dialog of one access point: an open or saved network connects at once, a locked one
 * takes a typed password, and one whose password is shared is unlocked with the shared password
 * (stored here, or asked of the server, which pushes it to UnlockResultReceiver). The dialog
 * follows WifiController's messages through WifiConfigHandler and closes once the access point is
 * connected.
 */
public class WifiConfigDialog extends WifiConfigBaseDialog {

    /** The handler's message that ends an unlock whose key did not arrive. */
    static final int MSG_UNLOCK_TIMEOUT = 1;
    private static final long UNLOCK_TIMEOUT_MILLIS = 15 * 1000L;

    private static WifiConfigDialog showingDialog;

    final AccessPoint accessPoint;

    String password;

    /** Opened by MainFragment with the key the user shares (key_show_config); password may change. */
    private final boolean typedShare;

    CoolWifiService coolWifiService;

    final Handler handler = new WifiConfigHandler(this);

    private final BroadcastReceiver unlockReceiver = new UnlockResultReceiver(this);

    private final ServiceConnection serviceConnection = new WifiServiceConnection(this);

    private InputView passwordInput;

    /** The network the current try added; a failed try's network is removed. */
    private int addedNetworkId = -1;

    /** The shared key the current try joins with, or null for a typed one. */
    private String sharedKey;

    public WifiConfigDialog(Context context, AccessPoint ap, String password) {
        super(context);
        this.accessPoint = ap;
        this.password = password;
        this.typedShare = !TextUtils.isEmpty(password);
        if (context instanceof Activity) {
            setOwnerActivity((Activity) context);
        }
    }

    /**
     * True while a connect dialog is on screen.
     */
    public static boolean isDialogShowing() {
        return showingDialog != null && showingDialog.isShowing();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ssidView.setText(accessPoint.getSsid());
        setButtonTextRes(BUTTON_NEGATIVE, R.string.cancel);
        if (needsPassword()) {
            initPasswordField();
            if (!TextUtils.isEmpty(password)) {
                passwordInput.setText(password);
            }
            if (TextUtils.isEmpty(password) && accessPoint.hasPasswordInfo()) {
                setButtonTextRes(BUTTON_POSITIVE, R.string.wifi_unlock);
            } else {
                setButtonTextRes(BUTTON_POSITIVE, R.string.wifi_connect);
                focusView(passwordInput.getEditText());
            }
        } else {
            setButtonTextRes(BUTTON_POSITIVE, R.string.wifi_connect);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        showingDialog = this;
        WifiController.getInstance().registerHandler(handler);
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(unlockReceiver,
                new IntentFilter(IntentKeys.ACTION_PUSH_PASSWORD));
        getContext().bindService(new Intent(getContext(), CoolWifiService.class),
                serviceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onStop() {
        WifiController.getInstance().unregisterHandler(handler);
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(unlockReceiver);
        getContext().unbindService(serviceConnection);
        coolWifiService = null;
        handler.removeCallbacksAndMessages(null);
        CommentUploadQueue.getInstance().release();
        if (showingDialog == this) {
            showingDialog = null;
        }
        super.onStop();
    }

    /**
     * An open network, or a saved one without a new password, needs no password field.
     */
    private boolean needsPassword() {
        return !accessPoint.isOpen() && (!accessPoint.hasNetworkId() || password != null);
    }

    private void initPasswordField() {
        View stub = contentView.findViewById(R.id.security_fields);
        if (stub instanceof ViewStub) {
            ViewStub viewStub = (ViewStub) stub;
            viewStub.setLayoutResource(R.layout.wifi_share_single_password);
            View fields = viewStub.inflate();
            passwordInput = (InputView) fields.findViewById(R.id.password);
            passwordInput.setHint(R.string.wifi_password_hint);
        }
    }

    @Override
    protected void onButtonClick(int which) {
        switch (which) {
            case BUTTON_POSITIVE:
                if (isBusy() || state == ConnectionState.UNLOCKING) {
                    return;
                }
                clearError();
                if (passwordInput != null && TextUtils.isEmpty(passwordInput.getText())
                        && accessPoint.hasPasswordInfo()) {
                    unlock();
                } else {
                    connect(passwordInput != null ? passwordInput.getText().toString() : null);
                }
                break;
            case BUTTON_NEGATIVE:
                dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Takes the shared password stored here; otherwise the user's upload of the access point
     * without a key asks the server for it, and the dialog waits for the pushed one.
     */
    private void unlock() {
        setState(ConnectionState.UNLOCKING);
        Sticker sticker = WifiStickerManager.getInstance().getByKey(accessPoint.getUid());
        if (sticker != null && !TextUtils.isEmpty(sticker.getPassword())) {
            setSavedPassword(sticker.getPassword());
        } else {
            WifiStickerManager.getInstance().dispatchUpdate(accessPoint, false, false, true);
            handler.removeMessages(MSG_UNLOCK_TIMEOUT);
            handler.sendEmptyMessageDelayed(MSG_UNLOCK_TIMEOUT, UNLOCK_TIMEOUT_MILLIS);
        }
    }

    /**
     * Fills in the shared password and connects with it.
     */
    void setSavedPassword(String savedPassword) {
        if (passwordInput != null) {
            passwordInput.setText(savedPassword);
        }
        setState(ConnectionState.PRE_CONNECTING);
        sharedKey = savedPassword;
        connect(savedPassword);
    }

    private void connect(String typedPassword) {
        WifiController controller = WifiController.getInstance();
        controller.setPendingAp(accessPoint);
        if (accessPoint.hasNetworkId() && TextUtils.isEmpty(typedPassword)) {
            setState(ConnectionState.CONNECTING);
            controller.connectNetwork(accessPoint.getNetworkId());
            return;
        }
        // An open network that is not saved yet is added without a password.
        if (passwordInput != null && !PasswordValidator.isValid(accessPoint.security, typedPassword)) {
            setState(ConnectionState.FAILED);
            return;
        }
        WifiConfiguration config = new WifiConfiguration();
        config.SSID = PasswordValidator.toQuotedSsid(accessPoint.getSsid());
        config = PasswordValidator.buildConfig(config, accessPoint.security, typedPassword);
        WifiManager wifiManager = controller.getWifiManager();
        int networkId = config == null ? -1 : wifiManager.addNetwork(config);
        if (networkId == -1) {
            setState(ConnectionState.FAILED);
            return;
        }
        addedNetworkId = networkId;
        WifiStickerManager.getInstance().recordPending(accessPoint, typedPassword);
        setState(ConnectionState.CONNECTING);
        controller.connectNetwork(networkId);
    }

    /**
     * WifiController reports the connected access point (102).
     */
    void onConnectionStateChanged(AccessPoint ap) {
        if (ap != null && ap.isSameNetwork(accessPoint)
                && (isBusy() || state == ConnectionState.UNLOCKING)) {
            if (sharedKey == null && typedShare) {
                // A typed share (MainFragment's key_show_config) joins: its key goes up as apshare.
                KeyShareManager.setReceivedKeyUid(ap.getUid());
            }
            onConnectedSaved(ap);
            if (sharedKey != null) {
                onUnlocked(ap);
            } else if (typedShare) {
                // The typed share went up; the card answers with the ForceShare prompt.
                LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent(ACTION_PWD_SHARE_SENT));
            }
            dismiss();
        }
    }

    /**
     * WifiController reports a detailed state (103) while no access point is connected.
     */
    void onDetailedState(NetworkInfo.DetailedState detailedState) {
        if (isConnecting() && detailedState == NetworkInfo.DetailedState.FAILED) {
            setState(ConnectionState.FAILED);
        }
    }

    /**
     * The connection made through this dialog is final: the pending record is saved.
     */
    void onConnectedSaved(AccessPoint ap) {
        setState(ConnectionState.CONNECTED);
        WifiStickerManager.getInstance().dispatchUpdate(ap, true, true, false);
    }

    /**
     * An unlock joined: it counts toward UnlockShare's prompt, and the service forgets the network
     * after it disconnects while Pandora's auto-remove is on.
     */
    private void onUnlocked(AccessPoint ap) {
        Activity activity = getOwnerActivity();
        if (activity != null) {
            UnlockShare.getInstance().recordUnlock(activity);
        }
        if (coolWifiService != null && Pandora.isAutoRemoveUnlockEnabled()) {
            coolWifiService.unlockedNetworkId = ap.getNetworkId();
        }
    }

    /**
     * A failed try's network is removed, so its failure is not taken for the next try; a shared
     * key that failed to join is queued for the unlockfailed report, and a key typed next is no
     * shared key.
     */
    private void onTryFailed() {
        if (addedNetworkId != -1) {
            WifiController.getInstance().getWifiManager().removeNetwork(addedNetworkId);
            addedNetworkId = -1;
        }
        if (sharedKey != null) {
            UnlockRecord record = new UnlockRecord(accessPoint);
            record.wifiKey = sharedKey;
            record.location = LocationManager.getInstance().getLastLocation();
            CommentUploadQueue.getInstance().addRecord(record);
            KeyShareManager.setReceivedKeyUid(null);
            sharedKey = null;
        }
    }

    @Override
    protected void onStateChanged(ConnectionState newState, Object... args) {
        switch (newState) {
            case PRE_CONNECTING:
            case CONNECTING:
                setPositiveButtonLoading(R.string.wifi_connecting, true);
                break;
            case UNLOCKING:
                setPositiveButtonLoading(R.string.wifi_unlock, true);
                break;
            case FAILED:
            case LOGIN_FAILED:
                onTryFailed();
                setPositiveButtonLoading(R.string.wifi_connect, false);
                if (args.length > 0 && args[0] instanceof String) {
                    showError((String) args[0]);
                } else {
                    showErrorRes(R.string.wifi_error);
                }
                break;
            default:
                break;
        }
    }
}
