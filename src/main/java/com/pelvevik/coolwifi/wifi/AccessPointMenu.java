/*
 * Builds and shows a dialog listing actions for one access point. The constructor first classifies
 * how the access point's password is known and checks whether a comment record exists for it, and
 * only then builds the ordered list of menu items, because buildMenuItems reads both results.
 * showMenu closes any earlier dialog and opens a new CustomDialog whose rows come from
 * MenuAdapter. Taps on those rows go to MenuClickListener, which reads this object's activity,
 * accessPoint and menuItems fields directly and calls dismissDialog afterwards.
 */
package com.pelvevik.coolwifi.wifi;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvevik.android.adapter.BaseViewHolderAdapter;
import com.pelvevik.android.adapter.ViewHolder;
import com.pelvevik.android.widget.popup.PopupMenuItem;
import com.pelvevik.coolwifi.R;
import com.pelvevik.coolwifi.location.LocationManager;
import com.pelvevik.coolwifi.ui.CustomDialog;
import com.pelvevik.coolwifi.wifiinfo.CommentLevel;
import com.pelvevik.coolwifi.wifiinfo.WifiStickerManager;

import java.util.ArrayList;
import java.util.List;

public class AccessPointMenu {
    /**
     * Result of detectPasswordType; it decides which password-related entry, if any,
     * buildMenuItems adds.
     */
    public enum PasswordType {
        UNKNOWN, // 未知类型
        NEED_PASSWORD, // 需要密码
        LOCAL_PASSWORD, // 有本地密码
        REMOTE_PASSWORD, // 有远程密码
        OPEN // 开放AP
    }

    /**
     * Each PopupMenuItem carries one of these ids. MenuClickListener switches on the same values
     * as the literals 0 to 6, so renumbering here must be mirrored there.
     */
    private static final int ACTION_CONNECT = 0;
    private static final int ACTION_FORBID_AUTO_CONNECT = 1;
    private static final int ACTION_INPUT_PASSWORD_CONNECT = 2;
    private static final int ACTION_DELETE_PASSWORD = 3;
    private static final int ACTION_SIGNAL_DETECTION = 4;
    private static final int ACTION_COMMENT = 5;
    private static final int ACTION_UNCOMMENT = 6;

    /**
     * Package-visible so MenuClickListener can read the activity, access point and item list
     * without accessors.
     */
    Activity activity;
    AccessPoint accessPoint;
    private PasswordType passwordType = PasswordType.UNKNOWN;
    /**
     * The position of an item in this list equals the dialog row index that MenuClickListener
     * receives.
     */
    ArrayList<PopupMenuItem> menuItems = new ArrayList<PopupMenuItem>();
    private boolean hasLocalRecord;
    /**
     * The dialog currently shown, or null; showMenu replaces it and dismissDialog clears it.
     */
    private CustomDialog dialog;

    private AccessPointMenu(Activity activity, AccessPoint accessPoint) {
        this.activity = activity;
        this.accessPoint = accessPoint;
        // Both flags must be computed before buildMenuItems runs, since it branches on them.
        this.passwordType = detectPasswordType();
        this.hasLocalRecord = hasSavedRecord();
        buildMenuItems();
    }

    public static AccessPointMenu create(Activity activity, AccessPoint ap) {
        return new AccessPointMenu(activity, ap);
    }

    /**
     * An access point reported as open but also of a secured type still counts as needing a
     * password. For a non-open access point, a saved network id takes precedence over remote
     * password info. For example, one with no network id and no password info yields
     * NEED_PASSWORD.
     */
    private PasswordType detectPasswordType() {
        if (accessPoint == null) {
            return PasswordType.UNKNOWN;
        }

        if (accessPoint.isOpen()) {
            if (accessPoint.isSecuredType()) {
                return PasswordType.NEED_PASSWORD;
            }
            return PasswordType.OPEN;
        }

        if (accessPoint.hasNetworkId()) {
            return PasswordType.LOCAL_PASSWORD;
        } else if (accessPoint.hasPasswordInfo()) {
            return PasswordType.REMOTE_PASSWORD;
        }
        return PasswordType.NEED_PASSWORD;
    }

    /**
     * Asks WifiStickerManager for a comment level keyed by uid, SSID, security and the last known
     * location. Any level other than NONE counts as a record, and that switches the final menu
     * entry from comment to uncomment.
     */
    private boolean hasSavedRecord() {
        if (accessPoint == null) {
            return false;
        }
        String key = accessPoint.getUid();
        String ssid = accessPoint.getSsid();
        int security = accessPoint.security;
        CommentLevel accuracy = WifiStickerManager.getInstance().getLevel(key, ssid, security,
                LocationManager.getInstance().getLastLocation());
        if (accuracy == CommentLevel.NONE) {
            return false;
        }
        return true;
    }

    /**
     * Entries are added in a fixed order: connect, at most one password-related entry, signal
     * detection, then comment or uncomment, giving three or four rows.
     */
    private void buildMenuItems() {
        menuItems.add(new PopupMenuItem(activity, ACTION_CONNECT, R.string.wifi_menu_connect,
                R.drawable.icon_menu_connect));

        switch (passwordType) {
            case LOCAL_PASSWORD:
                menuItems.add(new PopupMenuItem(activity, ACTION_DELETE_PASSWORD,
                        R.string.wifi_menu_delete_password, R.drawable.icon_menu_delete));
                break;
            case REMOTE_PASSWORD:
                menuItems.add(new PopupMenuItem(activity, ACTION_INPUT_PASSWORD_CONNECT,
                        R.string.wifi_menu_input_pwd_connect, R.drawable.icon_menu_password_connect));
                break;
            case OPEN:
                // An open access point only offers forbid-auto-connect when it already has a saved
                // network id.
                if (accessPoint.hasNetworkId()) {
                    menuItems.add(new PopupMenuItem(activity, ACTION_FORBID_AUTO_CONNECT,
                            R.string.wifi_menu_forbid_auto_connect, R.drawable.icon_menu_forbid_connect));
                }
                break;
            // UNKNOWN and NEED_PASSWORD add no extra entry.
            default:
                break;
        }

        menuItems.add(new PopupMenuItem(activity, ACTION_SIGNAL_DETECTION,
                R.string.wifi_menu_signal_detection, R.drawable.icon_menu_search));

        if (hasLocalRecord) {
            menuItems.add(new PopupMenuItem(activity, ACTION_UNCOMMENT,
                    R.string.wifi_menu_uncomment, R.drawable.icon_menu_report));
        } else {
            menuItems.add(new PopupMenuItem(activity, ACTION_COMMENT,
                    R.string.wifi_menu_comment, R.drawable.icon_menu_report));
        }
    }

    /**
     * Nulling the field after dismissing makes repeated calls harmless.
     */
    public void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    public AccessPointMenu showMenu() {
        // With no access point nothing is shown, but the instance is still returned so calls can
        // be chained.
        if (accessPoint == null) {
            return this;
        }

        // Closing the previous dialog first keeps at most one menu open per instance.
        dismissDialog();
        CustomDialog.Builder builder = new CustomDialog.Builder(activity);
        builder.setCanceledOnTouchOutside(true);
        builder.setTitle((CharSequence) accessPoint.getDisplayName());
        builder.setShowCheckmark(false);
        if (!menuItems.isEmpty()) {
            builder.setAdapter(new MenuAdapter(activity, menuItems),
                    new MenuClickListener(this));
            dialog = builder.create();
            dialog.show();
        }

        return this;
    }

    /**
     * Inflates wifi_item_menu for each row and fills its icon and title from the PopupMenuItem at
     * that position.
     */
    private static class MenuAdapter extends BaseViewHolderAdapter<PopupMenuItem> {
        public MenuAdapter(Context context, List<PopupMenuItem> menuList) {
            super(context, menuList);
        }

        @Override
         protected int getLayoutId() {
            return R.layout.wifi_item_menu;
        }

        @Override
        protected View bindView(int position, View convertView, ViewHolder holder) {
            PopupMenuItem item = getItem(position);
            // A missing item or holder leaves the row view as it is instead of failing.
            if (item != null && holder != null) {
                ((ImageView) holder.findView(R.id.iv_icon)).setImageDrawable(item.getIcon());
                ((TextView) holder.findView(R.id.tv_name)).setText(item.getTitle());
            }
            return convertView;
        }
    }
}
