package com.pelvevik.coolwifi.wifi.share;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;

import com.pelvevik.coolwifi.CoolWifi;
import com.pelvevik.coolwifi.LocationActivity;
import com.pelvevik.coolwifi.R;
import com.pelvevik.coolwifi.location.LocationManager;
import com.pelvevik.coolwifi.speedtest.SpeedTestActivity;
import com.pelvevik.coolwifi.task.CommentJob;
import com.pelvevik.coolwifi.ui.CustomDialog;
import com.pelvevik.coolwifi.wifi.AccessPoint;
import com.pelvevik.coolwifi.wifi.AccessPointDetailActivity;
import com.pelvevik.coolwifi.wifi.WifiConfigDialog;
import com.pelvevik.coolwifi.wifi.WifiController;
import com.pelvevik.coolwifi.wifi.signal.SignalDetectionActivity;
import com.pelvevik.coolwifi.wifiinfo.CommentLevel;
import com.pelvevik.coolwifi.wifiinfo.CommentPanel;

/**
 * The actions of the access point menus and the home screen: connect dialogs, forget, comments
 * and the screens about one access point.
 */
public class WifiActions {

    /**
     * Operator networks (CMCC, Srun) log in through a portal account.
     */
    public static boolean isOperatorNetwork(AccessPoint ap) {
        return ap != null && ap.isSecuredType();
    }

    /**
     * Opens the connect dialog; a saved or open network connects from it without a password.
     */
    public static WifiConfigDialog createConfigDialog(Activity activity, AccessPoint ap) {
        return createPasswordDialog(activity, ap, null);
    }

    /**
     * Opens the connect dialog with a password field, prefilled with password when given.
     */
    public static WifiConfigDialog createPasswordDialog(Activity activity, AccessPoint ap,
                                                        String password) {
        if (activity == null || ap == null || activity.isFinishing()) {
            return null;
        }
        WifiConfigDialog dialog = new WifiConfigDialog(activity, ap, password);
        dialog.show();
        return dialog;
    }

    public static void connect(Activity activity, AccessPoint ap) {
        createConfigDialog(activity, ap);
    }

    public static void connectWithPassword(Activity activity, AccessPoint ap) {
        createPasswordDialog(activity, ap, "");
    }

    /**
     * Removes the saved network, so it is neither joined automatically nor kept with its password.
     */
    public static void forget(AccessPoint ap) {
        if (ap != null && ap.hasNetworkId()) {
            WifiController.getInstance().forgetNetwork(ap.getNetworkId());
        }
    }

    public static Intent createSignalDetectionIntent(Context context, AccessPoint ap) {
        Intent intent = new Intent(context, SignalDetectionActivity.class);
        intent.putExtra("key_ap_ssid", ap.getSsid());
        intent.putExtra("key_ap_security", ap.security);
        intent.putExtra("key_ap_rssi", ap.getLevel());
        return intent;
    }

    /**
     * Asks for a comment level; CommentPanel submits the chosen one.
     */
    public static CommentPanel showComment(Context context, AccessPoint ap) {
        CommentPanel panel = new CommentPanel(context, ap);
        panel.show();
        return panel;
    }

    public static void cancelComment(Context context, AccessPoint ap) {
        submitComment(context, ap, CommentLevel.NONE, CommentJob.TYPE_DELETE);
    }

    /**
     * type is CommentJob.TYPE_ADD or TYPE_DELETE; the job stores the sticker once the server took
     * it.
     */
    public static void submitComment(Context context, AccessPoint ap, CommentLevel level, int type) {
        CoolWifi.addJob(new CommentJob(ap, level,
                LocationManager.getInstance().getLastLocation(), type));
    }

    /**
     * The mark screen, where the user names the access point and its place.
     */
    public static Intent createPortalIntent(Context context, AccessPoint ap) {
        Intent intent = new Intent(context, LocationActivity.class);
        intent.putExtra("key_ap_ssid", ap.getSsid());
        intent.putExtra("key_ap_security", ap.security);
        intent.putExtra("key_ap_bssid", ap.getBssid());
        return intent;
    }

    public static Intent createDetailIntent(Context context, AccessPoint ap) {
        Intent intent = new Intent(context, AccessPointDetailActivity.class);
        intent.putExtra("key_ap_ssid", ap.getSsid());
        intent.putExtra(AccessPointDetailActivity.EXTRA_SECURITY, ap.security);
        intent.putExtra(AccessPointDetailActivity.EXTRA_BSSID, ap.getBssid());
        if (ap.getWifiInfo() != null) {
            intent.putExtra(AccessPointDetailActivity.EXTRA_IP, ap.getWifiInfo().getIpAddress());
            intent.putExtra(AccessPointDetailActivity.EXTRA_SPEED, ap.getWifiInfo().getLinkSpeed());
        }
        return intent;
    }

    /**
     * The speed test of the connected network.
     */
    public static Intent createReportIntent(Context context, AccessPoint ap) {
        return new Intent(context, SpeedTestActivity.class);
    }

    /**
     * Asks before the saved network is forgotten.
     */
    public static Dialog createPendingDialog(Context context, AccessPoint ap) {
        CustomDialog dialog = new CustomDialog.Builder(context)
                .setTitle(ap.getSsid())
                .setMessage(context.getString(R.string.wifi_forget_password))
                .setCancelButtonRes(R.string.cancel, new ForgetClickListener(null))
                .setCommitButtonRes(R.string.wifi_forget, new ForgetClickListener(ap))
                .create();
        dialog.show();
        return dialog;
    }
}
