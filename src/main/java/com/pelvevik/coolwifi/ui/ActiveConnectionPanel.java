/*
 * Shows the current Wi-Fi access point's name, location, lock, signal and security state in a
 * clickable card. When the security check finds the network not connected, it prompts the user
 * with a dialog. refresh reads the current access point from WifiManager and asks SecurityChecker
 * for a result. onEventMainThread applies such results to the icons and decides whether to open
 * the action dialog. The owner drives the lifecycle: startMonitoring attaches a WifiHandler and
 * registers with SecurityChecker, stopMonitoring detaches both, and onDestroy closes the dialogs
 * and unregisters the local broadcast receiver added at construction.
 */
package com.pelvevik.coolwifi.ui;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvevik.coolwifi.MainFragment;
import com.pelvevik.coolwifi.R;
import com.pelvevik.coolwifi.util.BroadcastActions;
import com.pelvevik.coolwifi.util.ResourceUtils;
import com.pelvevik.coolwifi.securitycheck.SecurityChecker;
import com.pelvevik.coolwifi.wifi.AccessPoint;
import com.pelvevik.coolwifi.wifi.WifiConfigDialog;
import com.pelvevik.coolwifi.wifi.WifiManager;

/**
 * 面板组件，用于显示当前Wi-Fi的连接状态
 */
public class ActiveConnectionPanel extends RelativeLayout {

    private static final String TAG = "ActiveConnectionPanel";
    private static final boolean DEBUG = false;

    /**
     * Null in layout editor previews, which makes refresh and refreshIfCurrent return at once.
     */
    WifiManager wifiManager;
    private TextView nameView;
    private TextView locationView;
    TextView rateView;
    private ImageView signalIcon;
    private View lockIcon;
    private TextView signalLevelView;
    private ImageView securityIcon;

    private android.support.v4.content.LocalBroadcastManager localBroadcastManager;
    /**
     * Follows the last security result: false after status 0, true after status 1 or 2.
     */
    boolean notConnected = true;

    MainFragment mainFragment;
    private Dialog actionDialog;
    private WifiConfigDialog configDialog;
    private Handler handler;

    private BroadcastReceiver connectionReceiver = new ConnectionStateReceiver(this);

    public ActiveConnectionPanel(Context context) {
        super(context);
        initViews();
    }

    public ActiveConnectionPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public ActiveConnectionPanel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    private void initViews() {
        // Inflating into this layout returns the layout itself as root. The background and click
        // listener set on v therefore apply to the whole card.
        View v = inflate(getContext(), R.layout.active_ap_view, this);
        // 直接使用本控件设置的背景
        v.setBackgroundResource(R.drawable.active_ap_button_bg);
        v.setOnClickListener(new ActiveConnectionClickListener(this));

        findViewById(R.id.more_menu).setOnClickListener(new MoreMenuClickListener(this));

        nameView = (TextView) findViewById(R.id.name);
        rateView = (TextView) findViewById(R.id.rate);
        locationView = (TextView) findViewById(R.id.location);
        signalIcon = (ImageView) findViewById(R.id.icon_signal);
        lockIcon = findViewById(R.id.icon_lock);
        securityIcon = (ImageView) findViewById(R.id.icon_security);
        signalLevelView = (TextView) findViewById(R.id.signal_level);
        if (!isInEditMode()) {
            wifiManager = WifiManager.getInstance();
        }
        // The receiver is registered once per construction and unregistered only in onDestroy, so
        // owners must call onDestroy to release it.
        localBroadcastManager = android.support.v4.content.LocalBroadcastManager.getInstance(getContext());
        IntentFilter filter = new IntentFilter();
        filter.addAction(BroadcastActions.CONNECTION_STATE_CHANGED);
        localBroadcastManager.registerReceiver(connectionReceiver, filter);
    }

    public void setMainFragment(MainFragment fragment) {
        this.mainFragment = fragment;
    }

    public void refresh() {
        // Nothing is updated while the panel is hidden. A caller that makes it visible again has
        // to call refresh itself.
        if (wifiManager == null || getVisibility() != View.VISIBLE) {
            return;
        }
        AccessPoint ap = wifiManager.getCurrentAccessPoint();
        // With no current access point, the views keep their previous contents.
        if (ap != null) {
            final String ssid = ap.getSsid();
            nameView.setText(ssid);
            String location = ap.getLocation();
            if (!TextUtils.isEmpty(location)) {
                locationView.setText(location);
            } else {
                locationView.setText(R.string.wifi_summary_unoccupied);
            }
            // 无加密的热点不显示锁图标
            if (ap.securityType == 0) {
                lockIcon.setVisibility(GONE);
            } else {
                lockIcon.setVisibility(VISIBLE);
            }
            updateSignal(ap);
            // An available result is applied through onEventMainThread. A null result hides the
            // security icon and clears the status text.
            SecurityChecker.SecurityCheckResult result = SecurityChecker.getInstance().checkAccessPoint(ap.getSsid(), ap.securityType);
            if (result != null) {
                onEventMainThread(result);
            } else {
                securityIcon.setVisibility(INVISIBLE);
                rateView.setText("");
            }
        }
    }

    private void updateSignal(AccessPoint ap) {
        int signalLevel = ap.getSignalLevel();
        // A level of -1 clears the icon. Any other level picks the matching level of the
        // wifi_signal_light drawable through setImageLevel.
        if (signalLevel == -1) {
            signalIcon.setImageDrawable(null);
        } else {
            signalIcon.setImageResource(R.drawable.wifi_signal_light);
            signalIcon.setImageLevel(signalLevel);
        }

        // The text uses getSignalLevel(100), which is computed apart from the icon level, and it
        // is set even when the icon was cleared.
        signalLevelView.setText(ResourceUtils.getString(R.string.wifi_signal_level_num,
                new Object[]{ap.getSignalLevel(100)}));
    }

    public void refreshIfCurrent(String ssid) {
        if (wifiManager == null || TextUtils.isEmpty(ssid)) {
            return;
        }
        AccessPoint ap = wifiManager.getCurrentAccessPoint();
        // Refreshes only when the given SSID equals the current one, compared case-sensitively.
        // Null or empty SSIDs are ignored.
        if (ap != null && ssid.equals(ap.getSsid())) {
            refresh();
        }
    }

    public void onEventMainThread(SecurityChecker.SecurityCheckResult result) {
        // Status 0 shows the type-specific security icon and closes any open action dialog.
        // Statuses 1 and 2 show the disconnected icon and try to open the action dialog. Any other
        // status leaves the panel unchanged.
        switch (result.status) {
            case 0:
                // 已连通
                final int iconRes = SecurityChecker.getIconResource(result.securityType);
                securityIcon.setImageResource(iconRes);
                securityIcon.setVisibility(View.VISIBLE);
                rateView.setText("");
                notConnected = false;
                dismissActionDialog();
                break;
            case 1:
            case 2:
                // 未连通，2 表示需要登录
                securityIcon.setImageResource(R.drawable.ic_security_disconnected);
                securityIcon.setVisibility(View.VISIBLE);
                notConnected = true;
                rateView.setText(R.string.security_check_point_not_connected);
                showSecurityDialog(result.status);
                break;
            default:
                break;
        }
    }

    private void showSecurityDialog(int status) {
        if (status != 1 && status != 2) {
            return;
        }

        // Does not open over a configuration or smart-connect dialog that the main fragment is
        // already showing.
        if (mainFragment != null && (mainFragment.isConfigDialogShowing() || mainFragment.isSmartConnectDialogShowing())) {
            return;
        }
        // Any earlier action dialog is closed first, so actionDialog holds at most one. This
        // happens even when the checks below then return without creating a new dialog.
        dismissActionDialog();
        final AccessPoint ap = wifiManager.getCurrentAccessPoint();
        if (ap == null || !ap.needsAttention()) {
            return;
        }
        // Status 2 gives the login message and login button. Status 1 gives the not-connected
        // message with a start-again button. Both get a disconnect button and one shared listener
        // that is told which case applies.
        boolean needLogin = status == 2;
        final int msgId;
        final int posBtnId;
        if (needLogin) {
            msgId = R.string.main_dialog_msg_need_login;
            posBtnId = R.string.main_dialog_button_login;
        } else {
            msgId = R.string.main_dialog_msg_not_connected;
            posBtnId = R.string.security_check_start_again;
        }
        ActionDialogClickListener listener = new ActionDialogClickListener(this, ap, needLogin);
        actionDialog = new ActionDialogBuilder(getContext())
                .setTitle(ap.getSsid())
                .setMessage(msgId)
                .setPositiveButton(posBtnId, listener)
                .setNegativeButton(R.string.main_dialog_button_disconnect, listener)
                .create();
        actionDialog.show();
    }

    private void dismissActionDialog() {
        if (actionDialog != null) {
            actionDialog.dismiss();
            actionDialog = null;
        }
    }

    final void showConfigDialog(final AccessPoint ap) {
        // Only one config dialog is kept at a time. The card's current location text becomes its
        // summary, so that text must already have been filled by refresh.
        dismissConfigDialog();
        configDialog = new WifiConfigDialog(getContext(), ap);
        configDialog.setSummary(locationView.getText().toString());
        configDialog.show();
    }

    private void dismissConfigDialog() {
        if (configDialog != null) {
            configDialog.dismiss();
            configDialog = null;
        }
    }

    public void startMonitoring() {
        // The handler is created once and reused, so repeated start and stop cycles add and remove
        // the same instance.
        if (handler == null) {
            handler = new WifiHandler(this);
        }
        if (wifiManager != null) {
            wifiManager.addHandler(handler);
        }
        // stopMonitoring undoes this registration. The immediate refresh brings the card up to
        // date without waiting for a callback.
        SecurityChecker.getInstance().register(this);
        refresh();
    }

    public void stopMonitoring() {
        SecurityChecker.getInstance().unregister(this);
        if (handler != null) {
            if (wifiManager != null) {
                wifiManager.removeHandler(handler);
            }
        }
    }

    public void onPause() {
        // Only the action dialog is closed on pause; a config dialog stays open.
        dismissActionDialog();
    }

    public void onDestroy() {
        dismissActionDialog();
        dismissConfigDialog();
        localBroadcastManager.unregisterReceiver(connectionReceiver);
    }
}
