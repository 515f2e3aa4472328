/*
 * Shows a non-cancelable progress screen while an operator logout runs, and closes it once a
 * matching logout event arrives. The static launch methods put the SSID, network id and two flags
 * into the intent. showInvalidIdentityIfNeeded reads and checks those extras, then registers this
 * activity with EventBus. Unless showOnly is set, onLoadingStarted asks CoolWifiService to do the
 * logout. onEventMainThread waits for an ApLogoutEvent with the same SSID and network id, may
 * broadcast a connect request, and then finishes.
 */
package com.pelvevik.coolwifi.wifi.cmcc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import de.greenrobot.event.EventBus;
import com.pelvevik.coolwifi.CoolWifiService;
import com.pelvevik.coolwifi.LoadingActivity;
import com.pelvevik.coolwifi.R;
import com.pelvevik.coolwifi.ui.loading.LoadingDialog;
import com.pelvevik.coolwifi.util.IntentKeys;
import com.pelvevik.coolwifi.util.KeyboardUtils;
import com.pelvevik.coolwifi.wifi.AccessPoint;
import com.pelvevik.coolwifi.wifi.WifiController;

public class OperatorLogoutActivity extends LoadingActivity {

    /**
     * Intent extra keys for the two flags; launch writes them and showInvalidIdentityIfNeeded
     * reads them back.
     */
    private static final String KEY_SHOW_ONLY = "show_only";
    private static final String KEY_CONNECT = "connect";
    /**
     * When true, the screen waits for the event without asking the service to log out.
     */
    private boolean showOnly = false;
    /**
     * When true, a matching logout event also sends the ACTION_CONNECT_AP broadcast before
     * finishing.
     */
    private boolean connect = false;

    private String ssid;
    private int networkId;

    @Override
    protected void showInvalidIdentityIfNeeded() {
        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }
        ssid = intent.getStringExtra("key_ap_ssid");
        networkId = intent.getIntExtra("key_ap_networkid", -1);
        // Both extras are required. A rejected intent finishes here, before the EventBus call and
        // super.showInvalidIdentityIfNeeded() run.
        if (TextUtils.isEmpty(ssid) || !AccessPoint.isValidNetworkId(networkId)) {
            finish();
            return;
        }
        // The current field values serve as defaults, so a missing extra leaves the flag false.
        showOnly = intent.getBooleanExtra(KEY_SHOW_ONLY, showOnly);
        connect = intent.getBooleanExtra(KEY_CONNECT, connect);
        // Registration comes only after the extras are accepted; it is what lets onEventMainThread
        // receive ApLogoutEvent.
        EventBus.getDefault().register(this);
        super.showInvalidIdentityIfNeeded();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Any Throwable from this call is swallowed so teardown always completes, including
            // when showInvalidIdentityIfNeeded finished early.
            EventBus.getDefault().unregister(this);
        } catch (Throwable ignored) {
        }
    }

    @Override
    protected void configureDialog(LoadingDialog dialog) {
        // The user cannot cancel the dialog, so the usual way out is the finish in
        // onEventMainThread.
        dialog.setCancelable(false);
        // Uses the ssid read from the intent as the format argument of the message.
        dialog.setLoadingText(getString(R.string.notification_operator_disconnecting, ssid));
    }

    @Override
    protected void onLoadingStarted() {
        if (!showOnly) {
            Intent intent = new Intent(this, CoolWifiService.class);
            intent.setAction(CoolWifiService.ACTION_OPERATOR_LOGOUT);
            // Uses the same extra keys as the activity's own intent, so the service gets the same
            // network id and SSID.
            intent.putExtra("key_ap_networkid", networkId);
            intent.putExtra("key_ap_ssid", ssid);
            startService(intent);
        }
    }

    public void onEventMainThread(ApLogoutEvent event) {
        // ssid is non-null here because showInvalidIdentityIfNeeded rejects empty values. Events for
        // other networks are ignored.
        if (ssid.equals(event.ssid) && networkId == event.networkId) {
            // Home's ConnectionReceiver then opens the pending access point.
            if (connect) {
                LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(IntentKeys.ACTION_CONNECT_AP));
            }
            finish();
        }
    }

    /**
     * Plain logout: showOnly and connect are both false.
     */
    public static void launch(Activity activity, AccessPoint ap) {
        launch(activity, ap, false);
    }

    public static void launch(Activity activity, AccessPoint ap, boolean showOnly) {
        // A null activity or access point makes the call do nothing.
        if (activity == null || ap == null) {
            return;
        }
        launch(activity, ap.getSsid(), ap.getNetworkId(), showOnly);
    }

    public static void launch(
            Activity activity, String ssid, int networkId, boolean showOnly) {
        launch(activity, ssid, networkId, showOnly, false);
    }

    /**
     * Logs first out, then joins second: second becomes the pending access point, which home
     * opens once the logout is done.
     */
    public static void startLogoutAndConnect(Context context, AccessPoint first, AccessPoint second) {
        // The pending access point is stored before the screen starts, so it is already set when
        // the connect broadcast goes out.
        WifiController.getInstance().setPendingAp(second);
        // showOnly false makes the service start the logout; connect true turns on the broadcast
        // afterwards.
        launch(context, first.getSsid(), first.getNetworkId(), false, true);
    }

    private static void launch(
            Context context, String ssid, int networkId, boolean showOnly, boolean connect) {
        Intent intent = new Intent(context, OperatorLogoutActivity.class);
        intent.putExtra("key_ap_ssid", ssid);
        intent.putExtra("key_ap_networkid", networkId);
        intent.putExtra(KEY_SHOW_ONLY, showOnly);
        intent.putExtra(KEY_CONNECT, connect);
        KeyboardUtils.startActivity(context, intent);
    }
}
