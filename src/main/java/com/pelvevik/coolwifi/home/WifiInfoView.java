/*
 * Shows the state of the current Wi-Fi connection as a vertical panel with a signal image, a
 * safety icon, intro text, an award button, a menu, disconnect and speed-up buttons, and a traffic
 * text line. setWifiState is the central switch: each state picks the connected or the
 * disconnected layout and sets the icon, colours and text. onEventMainThread(CheckResult) maps a
 * security check result to one of those states. The award state lives in awardState, is changed
 * only through refreshAward and updateAwardView, and handleAwardClick chooses a dialog from it.
 * Every open dialog is held in a field so that releaseDialogs can close them all. The host pairs
 * registerReceiver with destroy and startMonitoring with stopMonitoring.
 */
package com.pelvevik.coolwifi.home;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.phrase.Phrase;
import com.pelvevik.android.util.BackgroundExecutor;
import com.pelvevik.android.util.DisplayUtils;
import com.pelvevik.android.widget.ColorButton;
import com.pelvevik.coolwifi.BaseActivity;
import com.pelvevik.coolwifi.PortalLoginActivity;
import com.pelvevik.coolwifi.R;
import com.pelvevik.coolwifi.analytics.AnalyticsManager;
import com.pelvevik.coolwifi.account.TaskRuleManager;
import com.pelvevik.coolwifi.location.LocationManager;
import com.pelvevik.coolwifi.menu.MenuItem2;
import com.pelvevik.coolwifi.securitycheck.CheckResult;
import com.pelvevik.coolwifi.securitycheck.SecurityCheckActivity;
import com.pelvevik.coolwifi.securitycheck.SecurityCheckManager;
import com.pelvevik.coolwifi.share.MedalShareDialog;
import com.pelvevik.coolwifi.share.ShareContent;
import com.pelvevik.coolwifi.share.ShareHelper;
import com.pelvevik.coolwifi.task.MessageEvent;
import com.pelvevik.coolwifi.ui.AwardDialogController;
import com.pelvevik.coolwifi.ui.CustomDialog;
import com.pelvevik.coolwifi.ui.IconButton;
import com.pelvevik.coolwifi.ui.RippleImageAnimView;
import com.pelvevik.coolwifi.ui.ToastUtils;
import com.pelvevik.coolwifi.util.IntentKeys;
import com.pelvevik.coolwifi.util.KeyboardUtils;
import com.pelvevik.coolwifi.util.ResourceUtils;
import com.pelvevik.coolwifi.wifi.AccessPoint;
import com.pelvevik.coolwifi.wifi.TrafficMonitor;
import com.pelvevik.coolwifi.wifi.WifiController;
import com.pelvevik.coolwifi.wifi.WifiLoginDialog;
import com.pelvevik.coolwifi.wifi.keyexchange.KeyShareManager;
import com.pelvevik.coolwifi.wifi.cmcc.OperatorLogoutActivity;
import com.pelvevik.coolwifi.wifi.share.WifiShareUtils;
import com.pelvevik.coolwifi.wifi.usage.Usage;
import com.pelvevik.coolwifi.wifi.usage.UsageType;
import com.pelvevik.coolwifi.wifiinfo.CommentLevel;
import com.pelvevik.coolwifi.wifiinfo.CommentPanel;
import com.pelvevik.coolwifi.wifiinfo.ItemListDialog;
import com.pelvevik.coolwifi.wifiinfo.WifiStickerManager;

public class WifiInfoView extends LinearLayout {

    /** 小屏幕屏幕最大分辨率，小于等于该分辨率的屏幕需要做特殊处理 */
    private static final int SMALL_SCREEN_WIDTH = 480;
    private static final float ALPHA_RATIO = 0.8f;
    /** 无数据 */
    private static final int NO_VALUE = -1;
    /** 没有获取到网络奖励资格。 */
    private static final int AWARD_NOT_SHARED = 0;
    /** 获取到网络奖励资格 */
    private static final int AWARD_SHARED = 1;
    /** 网络类型限制，没有获得奖励资格 */
    private static final int AWARD_NETWORK = 2;

    private static final int TYPE_LEVEL = 0;
    private static final int TYPE_SECURITY = 1;
    private static final int TYPE_SHARED = 2;

    /**
     * Values accepted by setWifiState. STATE_OPENED, STATE_CONNECTING and STATE_SMART_CONNECT
     * build the disconnected layout. Every other value builds the connected layout, and an unknown
     * value changes only wifiState.
     */
    public static final int STATE_OPENED = 0;
    public static final int STATE_CONNECTING = 1;
    public static final int STATE_SECURITY_CHECKING = 2;
    public static final int STATE_CONNECTED_NO_NETWORK = 3;
    public static final int STATE_NEED_LOGIN = 4;
    public static final int STATE_SECURITY_HIGH = 5;
    public static final int STATE_SECURITY_MID = 6;
    public static final int STATE_SECURITY_LOW = 7;
    public static final int STATE_SMART_CONNECT = 8;

    private static final String TAG = "WifiInfoView";
    private static final boolean DEBUG = false;

    /**
     * Item ids handed to MenuItem2 in showMenu. The selection listener receives these same ids.
     */
    private static final int MENU_ID_SIGNAL = 1;
    private static final int MENU_ID_COMMENT = 2;
    private static final int MENU_ID_RENAME = 3;
    private static final int MENU_ID_DETAIL = 4;
    private static final int MENU_ID_SPEED = 5;
    private static final int MENU_ID_RESERVED = 6;
    private static final int MENU_ID_DELETE = 7;

    /**
     * These colours are resolved once, when the class loads, and are shared by every instance.
     */
    private static final int TEXT_COLOR_SECONDARY = ResourceUtils.getColor(R.color.text_color_secondary_light);
    private static final int LEVEL_ICON_TEXT_COLOR = ResourceUtils.getColor(R.color.wifi_comment_level_icon_text_color);
    private static final int HIGH_SECURITY_COLOR = ResourceUtils.getColor(R.color.market_limited_in_sell);
    private static final int LIGHT_BLUE_COLOR = ResourceUtils.getColor(R.color.light_blue);
    private static final int SMART_CONNECT_COLOR = ResourceUtils.getColor(R.color.wifi_smart_connect_color);
    private static final int SECURITY_NA_COLOR = ResourceUtils.getColor(R.color.wifi_security_na_color);
    private static final int MID_SECURITY_COLOR = ResourceUtils.getColor(R.color.market_limited_to_sell);
    private static final int USAGE_COLOR = ResourceUtils.getColor(R.color.computation_usage_color);
    private static final int REMAIN_COLOR = ResourceUtils.getColor(R.color.computation_remain_color);

    /**
     * Set by setMainFragment. While it is null, startSmartConnect does nothing.
     */
    private MainFragment mainFragment;

    private TextView introText;
    /**
     * Package-visible so that helper classes built with this view can reach it. The shown drawable
     * level comes from setSignalLevel.
     */
    ImageView signalImage;
    RippleImageAnimView safetyIcon;
    private View headerLine;
    private View buttonZone;
    private IconButton awardButton;
    private View menuView;
    private View disconnectView;

    /**
     * Visible only in the connected layout when the access point is a secured type. It is filled
     * through message 1001 on the handler and cleared by showDisconnectedState.
     */
    TextView computationText;

    private ColorButton speedUpButton;

    private ItemListDialog menuDialog;

    /**
     * The last state passed to setWifiState, stored before any layout change is made.
     */
    int wifiState = STATE_OPENED;

    /**
     * Starts at -1, which equals NO_VALUE, so a fresh view counts as not yet knowing its award
     * status. Only updateAwardView assigns it.
     */
    int awardState = -1;
    /**
     * Set to true when the uninit dialog opens in showUninitDialog.
     */
    boolean awaitingAwardInit = false;

    /**
     * Closed and cleared by cancelQuery, which releaseDialogs calls.
     */
    CommentPanel queryTask;
    /**
     * The latest security check result; null means none has arrived yet. The STATE_SECURITY_HIGH
     * branch reads its failure count, and refreshSecurityState replays it.
     */
    private CheckResult securityResult;

    /**
     * Each dialog field has a dismiss helper that closes the dialog and clears the field, and
     * releaseDialogs calls every one of those helpers.
     */
    private AwardDialogController loadingDialog;
    private WifiLoginDialog loginDialog;
    private Dialog awardDialog;
    Dialog pendingDialog;
    private MedalShareDialog shareManager;
    private Dialog uninitDialog;
    private Dialog queryFailDialog;

    /**
     * True while the connected layout is up. Dialogs are released only when this flips from true
     * to false, not on each repeated disconnected state.
     */
    private boolean connectionActive;
    /**
     * The last non-empty SSID seen while active. It is compared with the next one to detect that
     * the device joined a different network.
     */
    private String lastSsid;

    /**
     * Registered for local broadcasts in registerReceiver and unregistered in destroy.
     */
    private final BroadcastReceiver receiver = new StatusReceiver(this);

    /**
     * Carries message 1001 with the usage text, the delayed message 2 from showUninitDialog and
     * the posted DisconnectTask. destroy removes all of them.
     */
    Handler handler = new InfoHandler(this);

    /**
     * Added to TrafficMonitor only for secured-type access points, in showConnectedState and in
     * startMonitoring. stopMonitoring removes it.
     */
    private TrafficMonitor.TrafficListener stateListener = new TrafficCallback(this);

    /**
     * All three constructors route to initViews. Only this one passes null attributes, so the
     * styled-attribute step is skipped.
     */
    public WifiInfoView(Context context) {
        super(context);
        initViews(null);
    }

    public WifiInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(attrs);
    }

    public WifiInfoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(attrs);
    }

    /**
     * Inflates the layout into this view and looks up the children, so every later method relies
     * on these fields having been set here. The steps then apply optional XML attributes, reset
     * the award button, wire the click listeners and apply the small-screen adjustment.
     */
    private void initViews(AttributeSet attrs) {
        inflate(getContext(), R.layout.wifi_info_view, this);
        setOrientation(VERTICAL);

        introText = (TextView) findViewById(R.id.wifi_intro);
        signalImage = (ImageView) findViewById(R.id.wifi_signal);
        safetyIcon = (RippleImageAnimView) findViewById(R.id.wifi_safety_icon);
        buttonZone = findViewById(R.id.button_zone);
        headerLine = findViewById(R.id.header_line);
        awardButton = (IconButton) findViewById(R.id.award_view);
        menuView = findViewById(R.id.menu_view);
        disconnectView = findViewById(R.id.disconnect_view);
        computationText = (TextView) findViewById(R.id.computation);

        if (attrs != null) {
            // The attributes are read by position, so index 0 (icon) and index 1 (text) depend on
            // the order in R.styleable.WifiInfoView. A resource id of 0 means the icon was not
            // given, and recycle hands the array back after use.
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.WifiInfoView, 0, 0);
            int icon = a.getResourceId(0, 0);
            if (icon != 0) {
                safetyIcon.setDrawableResource(icon);
            }
            CharSequence text = a.getText(1);
            if (text != null) {
                introText.setText(text);
            }
            a.recycle();
        }

        // With awardState at -1 and state NO_VALUE, refreshAward passes both of its checks.
        // updateAwardView therefore runs and gives the button its first label.
        setAwardState(NO_VALUE);

        menuView.setOnClickListener(new RefreshClickListener(this));
        disconnectView.setOnClickListener(new ApClickListener(this));
        awardButton.setOnClickListener(new CurrentApClickListener(this));
        // The safety icon and the intro text share one listener, so tapping either one does the
        // same thing.
        StateClickListener stateClickListener = new StateClickListener(this);
        safetyIcon.setOnClickListener(stateClickListener);
        introText.setOnClickListener(stateClickListener);

        speedUpButton = (ColorButton) findViewById(R.id.speed_up);
        speedUpButton.setOnClickListener(new SpeedUpClickListener(this));

        adjustLayoutForScreen();
    }

    /**
     * Only screens at most SMALL_SCREEN_WIDTH pixels wide get the pre-draw listener. For example,
     * a width of 480 qualifies and 540 does not.
     */
    private void adjustLayoutForScreen() {
        int screenWidth = DisplayUtils.getScreenWidth(getContext());
        if (screenWidth <= SMALL_SCREEN_WIDTH) {
            getViewTreeObserver().addOnPreDrawListener(new LayoutPreDrawListener(this));
        }
    }

    void setMainFragment(MainFragment fragment) {
        mainFragment = fragment;
    }

    /**
     * The buttons stay in the layout but become INVISIBLE and unclickable, so the panel keeps its
     * height. The award is reset with force because a shared award would otherwise block the reset
     * in refreshAward. updateConnectionActive(false) then releases the dialogs only on the first
     * change to inactive.
     */
    private void showDisconnectedState() {
        awardButton.setClickable(false);
        menuView.setClickable(false);
        disconnectView.setClickable(false);
        buttonZone.setVisibility(View.INVISIBLE);
        headerLine.setVisibility(View.INVISIBLE);

        refreshAward(NO_VALUE, true);
        setSignalLevel(0);
        updateConnectionActive(false);

        computationText.setText("");
        computationText.setVisibility(View.GONE);
    }

    /**
     * Nothing happens when there is no traffic text view or when the usage mode is NONE. Otherwise
     * the notification text is sent as the object of message 1001, so the text is set by the
     * handler rather than here.
     */
    void showComputationUsage(Usage usage) {
        if (computationText == null) {
            return;
        }
        if(usage.getMode() == UsageType.NONE) {
            return;
        }

        handler.obtainMessage(1001, usage.getNotificationText()).sendToTarget();
    }

    /**
     * Re-enables the icon and text that STATE_OPENED disabled. It then runs the portal check and
     * marks the connection active. The traffic line and its listener are used only for
     * secured-type access points. The speed-up button is shown only when SecurityCheckManager
     * reports a pass for this SSID and security value.
     */
    private void showConnectedState() {
        awardButton.setClickable(true);
        menuView.setClickable(true);
        disconnectView.setClickable(true);
        buttonZone.setVisibility(View.VISIBLE);
        headerLine.setVisibility(View.VISIBLE);
        safetyIcon.setEnabled(true);
        introText.setEnabled(true);

        checkPortalStatus();
        updateConnectionActive(true);

        WifiController wifiController = WifiController.getInstance();
        AccessPoint current = wifiController.getConnectedAccessPoint();
        if(current != null && current.isSecuredType()) {
            computationText.setVisibility(VISIBLE);
            TrafficMonitor.getInstance().addListener(stateListener);
        } else {
            computationText.setVisibility(GONE);
        }

        if(current != null) {
            SecurityCheckManager checkManager = SecurityCheckManager.getInstance();
            if(checkManager.isPassed(current.getSsid(), current.security)) {
                speedUpButton.setVisibility(VISIBLE);
            } else {
                speedUpButton.setVisibility(GONE);
            }
        } else {
            speedUpButton.setVisibility(GONE);
        }
    }

    /**
     * Going inactive releases the dialogs once, on the change from active. Going active compares
     * SSIDs. For example, with lastSsid "A" and a new SSID "B", a toast appears if some activity
     * is in the foreground, and lastSsid becomes "B". On the first connection lastSsid is empty,
     * so no toast appears. An empty new SSID leaves lastSsid as it was.
     */
    private void updateConnectionActive(boolean active) {
        if (!active) {
            if (connectionActive) {
                connectionActive = false;
                releaseDialogs();
            }
        } else {
            connectionActive = true;
            AccessPoint ap = WifiController.getInstance().getCurrentAccessPoint();
            if (ap != null) {
                String ssid = ap.getSsid();
                if (!TextUtils.isEmpty(lastSsid)
                        && !TextUtils.isEmpty(ssid)
                        && !lastSsid.equals(ssid)) {
                    if (BaseActivity.hasForegroundActivity()) {
                        ResourceUtils.showToast(getContext(), R.string.active_connection_another);
                    }
                }
                if (!TextUtils.isEmpty(ssid)) {
                    lastSsid = ssid;
                }
            }
        }
    }

    /**
     * Skipped once the award is shared. For a connected access point with security value 1 or 2
     * that is not a secured type, ConnectionCheckTask runs on BackgroundExecutor instead of the
     * calling thread.
     */
    final void checkPortalStatus() {
        if (awardState == AWARD_SHARED) {
            return;
        }
        AccessPoint current = WifiController.getInstance().getConnectedAccessPoint();
        if (current != null && (current.security == 2 || current.security == 1)) {
            if (!current.isSecuredType()) {
                BackgroundExecutor.execute(new ConnectionCheckTask(this, current));
            }
        }
    }

    /**
     * The first check skips a repeat of the current state unless forced or the state is NO_VALUE.
     * The second check keeps AWARD_SHARED fixed unless forced. For example, with awardState
     * AWARD_SHARED and state AWARD_NOT_SHARED, nothing changes without force, and with force the
     * view updates.
     */
    void refreshAward(int state, boolean force) {
        if (force || state == NO_VALUE || state != awardState) {
            if (force || awardState != AWARD_SHARED) {
                updateAwardView(state);
            }
        }
    }

    /**
     * The state is stored before the null check, so awardState is current even without a button. A
     * pending award overrides the state: the button reads "get" and is active. Otherwise the
     * button is active only for AWARD_NOT_SHARED and shows the shared count against
     * MAX_SHARE_COUNT.
     */
    private void updateAwardView(int state) {
        awardState = state;
        if (awardButton == null) {
            return;
        }
        if (KeyShareManager.hasPendingAward()) {
            awardButton.setText(R.string.award_get);
            awardButton.activate();
        } else {
            switch (state) {
                case AWARD_NOT_SHARED:
                    awardButton.activate();
                    break;
                default:
                    awardButton.deactivate();
                    break;
            }
            awardButton.setText(ResourceUtils.formatString(R.string.award_count,
                    new Object[]{KeyShareManager.getSharedCount(), KeyShareManager.MAX_SHARE_COUNT}));
        }
    }

    void setAwardState(int state) {
        refreshAward(state, false);
    }

    /**
     * Each case first builds the connected or disconnected layout and then sets the icon, ripple
     * colour and text. The order matters because showDisconnectedState clears the signal and award
     * state that the case does not set again.
     */
    public void setWifiState(int state) {
        wifiState = state;
        switch (state) {
            case STATE_OPENED:
                showDisconnectedState();
                safetyIcon.setEnabled(false);
                introText.setEnabled(false);
                introText.setText(R.string.wifi_opened);
                introText.setTextColor(TEXT_COLOR_SECONDARY);
                break;
            case STATE_CONNECTING:
                showDisconnectedState();
                safetyIcon.setDisableAnim(true);
                safetyIcon.setEnabled(true);
                safetyIcon.setDrawableResource(R.drawable.ic_wifi_disconnected);
                introText.setEnabled(true);
                introText.setText(R.string.wifiinfo_connecting);
                introText.setTextColor(TEXT_COLOR_SECONDARY);
                break;
            case STATE_SECURITY_CHECKING:
                showConnectedState();
                safetyIcon.setDisableAnim(true);
                safetyIcon.setDrawableResource(R.drawable.ic_wifi_security_na);
                safetyIcon.setRippleColor(ResourceUtils.getColor(R.color.wifi_security_na_color));
                introText.setText(R.string.security_checking);
                introText.setTextColor(LEVEL_ICON_TEXT_COLOR);
                break;
            case STATE_CONNECTED_NO_NETWORK:
                showConnectedState();
                safetyIcon.setDisableAnim(false);
                safetyIcon.setDrawableResource(R.drawable.ic_wifi_security_low);
                safetyIcon.setRippleColor(ResourceUtils.getColor(R.color.wifi_security_na_color));
                introText.setText(R.string.wifiinfo_connected_no_connection);
                introText.setTextColor(LEVEL_ICON_TEXT_COLOR);
                break;
            case STATE_NEED_LOGIN:
                showConnectedState();
                safetyIcon.setDisableAnim(false);
                safetyIcon.setDrawableResource(R.drawable.ic_wifi_security_portal);
                safetyIcon.setRippleColor(LIGHT_BLUE_COLOR);
                introText.setText(R.string.wifiinfo_connected_need_login);
                introText.setTextColor(LIGHT_BLUE_COLOR);
                break;
            case STATE_SECURITY_HIGH:
                showConnectedState();
                safetyIcon.setDisableAnim(true);
                safetyIcon.setDrawableResource(R.drawable.ic_wifi_security_high);
                safetyIcon.setRippleColor(SMART_CONNECT_COLOR);
                introText.setTextColor(HIGH_SECURITY_COLOR);
                // With no result, the count is 0, so the plain high-security text is shown.
                int unsafeCount = securityResult != null ? securityResult.failedCount : 0;
                if (unsafeCount == 0) {
                    introText.setText(R.string.wifiinfo_connected_security_high);
                } else {
                    // When isSecurityOk accepts the failures, the plain connected text is shown in
                    // blue. Otherwise the count is coloured red and placed in the "number"
                    // placeholder of the risk phrase.
                    if (isSecurityOk(securityResult)) {
                        introText.setTextColor(LIGHT_BLUE_COLOR);
                        introText.setText(R.string.wifiinfo_connected);
                    } else {
                        String unsafeNumber = ResourceUtils.formatString(R.string.wifiinfo_connected_risk_number,
                                new Object[]{unsafeCount});
                        introText.setText(Phrase.from(ResourceUtils
                                .getString(R.string.wifiinfo_connected_with_risk))
                                .put("number", ResourceUtils.colorize(unsafeNumber, Color.RED))
                                .format());
                    }
                }
                break;
            case STATE_SECURITY_MID:
                showConnectedState();
                safetyIcon.setDisableAnim(false);
                safetyIcon.setDrawableResource(R.drawable.ic_wifi_security_mid);
                safetyIcon.setRippleColor(MID_SECURITY_COLOR);
                introText.setText(ResourceUtils.getString(R.string.wifiinfo_connected_security_mid));
                introText.setTextColor(LEVEL_ICON_TEXT_COLOR);
                break;
            case STATE_SECURITY_LOW:
                showConnectedState();
                safetyIcon.setDisableAnim(false);
                safetyIcon.setDrawableResource(R.drawable.ic_wifi_security_low);
                safetyIcon.setRippleColor(SECURITY_NA_COLOR);
                introText.setText(ResourceUtils.getString(R.string.wifiinfo_connected_security_low));
                introText.setTextColor(LEVEL_ICON_TEXT_COLOR);
                break;
            case STATE_SMART_CONNECT:
                showDisconnectedState();
                safetyIcon.setDisableAnim(false);
                safetyIcon.setEnabled(true);
                safetyIcon.setDrawableResource(R.drawable.ic_wifi_smart_connect);
                safetyIcon.setRippleColor(SMART_CONNECT_COLOR);
                introText.setEnabled(true);
                introText.setText(R.string.wifi_smart_connect);
                introText.setTextColor(SMART_CONNECT_COLOR);
                break;
        }
    }

    /**
     * A null result counts as acceptable, while having no connected access point does not. The
     * result passes if all of its failures are weak ones, which counts only when the security is
     * known or TrafficMonitor mode is 2, or if the score is at least 80. For example, 2 failures
     * that are both weak on a known AP pass, while 3 failures with 1 weak and a score of 79 fail.
     */
    private boolean isSecurityOk(CheckResult result) {
        if (result == null) {
            return true;
        }
        AccessPoint accessPoint = WifiController.getInstance().getConnectedAccessPoint();
        if (accessPoint == null) {
            return false;
        }

        boolean signalOk = false;
        if (accessPoint.isSecurityKnown() || TrafficMonitor.getInstance().getMode() == 2) {
            if (result.failedCount == result.weakFailedCount) {
                signalOk = true;
            }
        }
        if (!signalOk) {
            if (result.score >= 80) {
                signalOk = true;
            }
        }
        return signalOk;
    }

    /**
     * Levels outside 0 to 100 are ignored, so the drawable keeps its previous level.
     */
    void setSignalLevel(int level) {
        if (level >= 0 && level <= 100) {
            signalImage.setImageLevel(level);
        }
    }

    /**
     * The checks run in order. A pending award opens the loading dialog. An AP whose security is
     * not 1 or 2, or that is a secured type, gets the SECURITY reason. Without a network or a
     * passed security check, the reason is NETWORK. Otherwise awardState decides: NO_VALUE shows
     * the uninit dialog and refreshes the stickers, and AWARD_NOT_SHARED shares the AP only at
     * signal level 60 or higher (59 gives LEVEL). Any other awardState does nothing.
     */
    void handleAwardClick(AccessPoint ap) {
        if (ap == null) {
            return;
        }
        if (KeyShareManager.hasPendingAward()) {
            showLoading();
        } else if ((ap.security != 2 && ap.security != 1) || ap.isSecuredType()) {
            showAwardDisableDialog(DisableReason.SECURITY);
        } else if (KeyboardUtils.isNetworkAvailable()
                && SecurityCheckManager.getInstance().isPassed(ap.getSsid(), ap.security)) {
            switch (awardState){
                case NO_VALUE:
                    showUninitDialog();
                    WifiStickerManager.getInstance().refreshCurrent();
                    break;
                case AWARD_NOT_SHARED:
                    int level = ap.getSignalLevel();
                    if (level < 60) {
                        showAwardDisableDialog(DisableReason.LEVEL);
                    } else {
                        WifiShareUtils.shareAccessPoint(ap);
                    }
                    break;
                case AWARD_SHARED:
                    showAwardDisableDialog(DisableReason.SHARED);
                    break;
                case AWARD_NETWORK:
                    showAwardDisableDialog(DisableReason.NETWORK);
                    break;
            }
        } else {
            showAwardDisableDialog(DisableReason.NETWORK);
        }
    }

    /**
     * A new controller is built on each call and kept so that hideLoading and onActivityResult can
     * reach it.
     */
    private void showLoading() {
        loadingDialog = new AwardDialogController(getContext());
        loadingDialog.showAward();
    }

    private void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * Returns the cash text from TaskRuleManager for the argument 10.
     */
    private String getAwardCash() {
        TaskRuleManager manager = TaskRuleManager.getInstance();
        String cashText = manager.getCashText(10);
        return cashText;
    }

    /**
     * 显示Dialog对话框
     *
     * @param text 对话框提示文字
     */
    private void showAwardDialog(int title, String text) {
        // Kept in awardDialog so that dismissAwardDialog and releaseDialogs can close it. The
        // confirm button uses DismissDialogClickListener.
        Context context = getContext();
        awardDialog = new CustomDialog.Builder(context)
            .setTitleRes(title)
            .setMessage(text)
            .setImageRes(R.drawable.image_wifi_shared)
            .setCommitButtonRes(R.string.ok, new DismissDialogClickListener(this))
            .create();
        awardDialog.show();
    }

    /**
     * remainCount is the number of shares left. For example, with a maximum of 5 and 2 already
     * shared, the messages report 3. Each reason picks its own text, and only SHARED changes the
     * title.
     */
    void showAwardDisableDialog(DisableReason reason) {
        int count = KeyShareManager.getSharedCount();
        int remainCount = KeyShareManager.MAX_SHARE_COUNT - count;

        int title = R.string.award_share_disable_title;
        String text = "";
        switch (reason) {
            case LEVEL:
                text = ResourceUtils.getString(R.string.award_signal_level_limit);
                break;
            case SECURITY:
                // The wording depends on the type: operator wording for a secured type, open
                // wording for security 0, and EAP wording otherwise. With no current access point,
                // the method returns without showing any dialog.
                AccessPoint ap = WifiController.getInstance().getCurrentAccessPoint();
                if(ap != null) {
                    String securityType;
                    if(ap.isSecuredType()) {
                        securityType = ResourceUtils.getString(R.string.award_limit_security_operator);
                    } else if(ap.security == 0) {
                        securityType = ResourceUtils.getString(R.string.award_limit_security_open);
                    } else {
                        securityType = ResourceUtils.getString(R.string.award_limit_security_eap);
                    }
                    text = ResourceUtils.formatString(R.string.award_security_limit,
                            new Object[]{remainCount, getAwardCash(), securityType});
                } else {
                    return;
                }
                break;
            case SHARED:
                title = R.string.award_count_title;
                text = ResourceUtils.formatString(R.string.award_count_content,
                        new Object[]{remainCount, getAwardCash()});
                break;
            case NETWORK:
                text = ResourceUtils.formatString(R.string.award_unconnect,
                        new Object[]{remainCount, getAwardCash()});
                break;
        }

        showAwardDialog(title, text);
    }

    private void dismissAwardDialog() {
        if (awardDialog != null) {
            awardDialog.dismiss();
            awardDialog = null;
        }
    }

    /**
     * Marks the award as awaiting initialisation, attaches a dismiss listener and schedules
     * handler message 2 to arrive after 30000 ms, which is 30 seconds.
     */
    private void showUninitDialog() {
        Context context = getContext();
        uninitDialog = new CustomDialog.Builder(context)
            .setTitleRes(R.string.award_uninit_title)
            .setMessageRes(R.string.award_uninit)
            .setImageRes(R.drawable.image_wifi_share)
            .setCommitButtonRes(R.string.back, new CancelDialogClickListener(this))
            .create();
        uninitDialog.show();
        awaitingAwardInit = true;
        uninitDialog.setOnDismissListener(new DialogDismissListener(this));
        handler.sendEmptyMessageDelayed(2, 30000L);
    }

    final void dismissUninitDialog() {
        if (uninitDialog != null) {
            uninitDialog.dismiss();
            uninitDialog = null;
        }
    }

    /**
     * Kept in queryFailDialog so that dismissQueryFailDialog can close it. The OK button uses
     * ConfirmDialogClickListener.
     */
    final void showQueryFailDialog() {
        Context context = getContext();
        queryFailDialog = new CustomDialog.Builder(context)
            .setTitleRes(R.string.award_state_query_fail_title)
            .setMessageRes(R.string.award_state_query_fail)
            .setImageRes(R.drawable.image_wifi_shared)
            .setCommitButtonRes(R.string.ok, new ConfirmDialogClickListener(this))
            .create();
        queryFailDialog.show();
    }

    private void dismissQueryFailDialog() {
        if (queryFailDialog != null) {
            queryFailDialog.dismiss();
            queryFailDialog = null;
        }
    }

    private void dismissPendingDialog() {
        if (pendingDialog != null) {
            pendingDialog.dismiss();
            pendingDialog = null;
        }
    }

    /**
     * The share dialog is built once, only when the context is an Activity, and is reused after
     * that. The share content is reloaded from channel 1 on every call and gets the device and
     * account ids appended.
     */
    final void shareAward() {
        if (shareManager == null && getContext() instanceof Activity) {
            shareManager = new MedalShareDialog((Activity) getContext());
            shareManager.setMessage(ResourceUtils.formatString(R.string.medal_text_apshare,
                    new Object[]{KeyShareManager.MEDAL_SHARE_COUNT}));
            shareManager.setCallback(new ShareCallback(this));
        }
        ShareContent content = ShareContent.loadChannelContent(1);
        ShareHelper.appendDeviceId(content);
        ShareHelper.appendAccountId(content);
        shareManager.show(content);
    }

    private void releaseShare() {
        if (shareManager != null) {
            shareManager.dismiss();
            shareManager = null;
        }
    }

    /**
     * Shows nothing unless an access point is connected. Any earlier menu is dismissed first. The
     * rename item appears only for access points that are not a secured type. The delete item's
     * text depends on whether the AP is open. The comment item reads "uncomment" when the sticker
     * level for this AP and location is not NONE, and that same flag goes to the listener.
     */
    public void showMenu() {
        WifiController wifiController = WifiController.getInstance();
        AccessPoint ap = wifiController.getConnectedAccessPoint();
        if (ap != null) {
            dismissMenu();
            boolean commented = WifiStickerManager.getInstance().getLevel(ap.getUid(), ap.getSsid(), ap.security,
                    LocationManager.getInstance().getLastLocation()) != CommentLevel.NONE;
            Context context = getContext();
            int forbidText = ap.isOpen() ? R.string.wifi_menu_forbid_auto_connect
                    : R.string.wifi_menu_delete_password;
            menuDialog = new ItemListDialog(context);
            menuDialog.setTitle(ap.getSsid());
            if (!ap.isSecuredType()) {
                menuDialog.addItem(new MenuItem2(context, MENU_ID_RENAME, R.string.wifi_menu_mark,
                        R.drawable.icon_menu_rename));
            }
            menuDialog.addItem(new MenuItem2(context, MENU_ID_SIGNAL,
                    R.string.wifi_menu_signal_detection, R.drawable.icon_menu_search));
            menuDialog.addItem(new MenuItem2(context, MENU_ID_SPEED, R.string.wifi_menu_speed_test, R.drawable.icon_menu_speed));
            menuDialog.addItem(new MenuItem2(context, MENU_ID_DELETE, forbidText,
                    R.drawable.icon_menu_delete));
            menuDialog.addItem(new MenuItem2(context, MENU_ID_DETAIL, R.string.wifi_menu_detail,
                    R.drawable.icon_menu_info));
            if (commented) {
                menuDialog.addItem(new MenuItem2(context, MENU_ID_COMMENT, R.string.wifi_menu_uncomment,
                        R.drawable.icon_menu_report));
            } else {
                menuDialog.addItem(new MenuItem2(context, MENU_ID_COMMENT, R.string.wifi_menu_comment,
                        R.drawable.icon_menu_report));
            }
            menuDialog.setSelectionListener(new ActionClickListener(this, commented, context));
            menuDialog.show();
        }
    }

    /**
     * Dismisses the menu built by showMenu. The field keeps its reference afterwards.
     */
    final void dismissMenu() {
        if (menuDialog != null) {
            menuDialog.dismiss();
        }
    }

    /**
     * Does nothing for a null or disconnected access point. Portal-type access points open
     * OperatorLogoutActivity, which needs the context to be an Activity. All others are
     * disconnected and saved with false, and DisconnectTask is posted to run 200 ms later.
     */
    void logoutPortal(AccessPoint accessPoint) {
        if (accessPoint == null || !accessPoint.isConnected()) {
            return;
        }
        if (isPortalAccess(accessPoint)) {
            OperatorLogoutActivity.launch((Activity) getContext(), accessPoint);
        } else {
            WifiController.getInstance().disconnectNetworkAndSave(accessPoint.getNetworkId(), false);
            handler.postDelayed(new DisconnectTask(this), 200);
        }
    }

    private void cancelQuery() {
        if (queryTask != null) {
            queryTask.dismiss();
            queryTask = null;
        }
    }

    /**
     * Called when the connection turns inactive and from destroy. Each helper checks for null, so
     * calling this when nothing is open is harmless.
     */
    private void releaseDialogs() {
        dismissLoginDialog();
        cancelQuery();
        dismissMenu();
        releaseShare();
        hideLoading();
        dismissAwardDialog();
        dismissPendingDialog();
        dismissUninitDialog();
        dismissQueryFailDialog();
    }

    /**
     * Registers through LocalBroadcastManager, so only broadcasts from inside the app arrive.
     * destroy undoes the registration.
     */
    void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(IntentKeys.ACTION_WIFI_CONNECTED);
        filter.addAction(IntentKeys.ACTION_LOGIN_SUCCEEDED);
        filter.addAction(IntentKeys.ACTION_SHARE_SUCCEEDED);
        filter.addAction(KeyShareManager.ACTION_AWARD_UPDATED);
        filter.addAction(KeyShareManager.ACTION_AWARD_QUERY_FAILED);
        filter.addAction(IntentKeys.ACTION_WIFI_DISCONNECTED);
        filter.addAction(IntentKeys.ACTION_LOGIN_FAILED);
        filter.addAction(IntentKeys.ACTION_SHARE_FAILED);
        filter.addAction(IntentKeys.ACTION_AP_INFO_UPDATED);
        filter.addAction(IntentKeys.ACTION_PWD_SHARE_SENT);
        filter.addAction(IntentKeys.ACTION_AP_SHARE);
        filter.addAction(IntentKeys.ACTION_GOTO_PORTAL_PAGE);
        filter.addAction(IntentKeys.ACTION_PWD_SHARE_INPUT);
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(receiver, filter);
    }

    /**
     * Looks up the stored check result for the connected SSID and security value and applies it at
     * once. When there is none, securityResult becomes null and the state is left as it was.
     */
    private void loadSecurityResult() {
        AccessPoint ap = WifiController.getInstance().getConnectedAccessPoint();
        if (ap != null && ap.isConnected()) {
            securityResult = SecurityCheckManager.getInstance().getCheckResult(ap.getSsid(), ap.security);
        } else {
            securityResult = null;
        }
        if (securityResult != null) {
            onEventMainThread(securityResult);
        }
    }

    /**
     * Applies any stored result before registering with SecurityCheckManager. It then starts the
     * icon animation and, for secured-type access points, listens to TrafficMonitor.
     * stopMonitoring undoes each step.
     */
    void startMonitoring() {
        loadSecurityResult();
        SecurityCheckManager manager = SecurityCheckManager.getInstance();
        manager.register(this);
        if (safetyIcon != null) {
            safetyIcon.startAnim();
        }

        AccessPoint ap = WifiController.getInstance().getConnectedAccessPoint();
        if(ap != null && ap.isSecuredType()) {
            TrafficMonitor.getInstance().addListener(stateListener);
        }
    }

    void stopMonitoring() {
        SecurityCheckManager manager = SecurityCheckManager.getInstance();
        manager.unregister(this);
        if (safetyIcon != null) {
            safetyIcon.stopAnim();
        }

        TrafficMonitor.getInstance().removeListener(stateListener);
    }

    void startSafetyAnim() {
        if (safetyIcon != null) {
            safetyIcon.startAnim();
        }
    }

    void stopSafetyAnim() {
        if (safetyIcon != null) {
            safetyIcon.stopAnim();
        }
    }

    /**
     * No work is done on resume or pause. Monitoring runs through startMonitoring and
     * stopMonitoring instead.
     */
    void onResume() {
    }

    void onPause() {
    }

    /**
     * Passing null to removeCallbacksAndMessages drops every pending message and callback. This
     * cancels the 30 s message and DisconnectTask after teardown.
     */
    void destroy() {
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(receiver);
        releaseDialogs();
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Replays the last result when there is one; otherwise the view shows the checking state.
     */
    void refreshSecurityState() {
        if (securityResult != null) {
            onEventMainThread(securityResult);
        } else {
            setWifiState(STATE_SECURITY_CHECKING);
        }
    }

    /**
     * The result is stored first because the high-security branch of setWifiState reads it. Status
     * 0 maps by score: 30 or below is LOW, 31 to 59 is MID and 60 or above is HIGH. Status 1 means
     * no network and status 2 means login is needed. Any other status stays at checking.
     */
    public void onEventMainThread(CheckResult result) {
        securityResult = result;
        int state = STATE_SECURITY_CHECKING;
        switch (result.status) {
            case 0:
                int score = result.score;
                if (score <= 30) {
                    state = STATE_SECURITY_LOW;
                } else if (score >= 60) {
                    state = STATE_SECURITY_HIGH;
                } else {
                    state = STATE_SECURITY_MID;
                }
                break;
            case 1:
                state = STATE_CONNECTED_NO_NETWORK;
                break;
            case 2:
                state = STATE_NEED_LOGIN;
                break;
        }
        setWifiState(state);
    }

    /**
     * Shows the event's message as a toast.
     */
    public void onEventMainThread(MessageEvent event) {
        ToastUtils.showToast(getContext(), event.message);
    }

    /**
     * Forwards the result only while a loading dialog exists.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (loadingDialog != null) {
            loadingDialog.onActivityResult(requestCode, resultCode, data);
        }
    }

    final void openSecurityCheck() {
        AccessPoint ap = WifiController.getInstance().getConnectedAccessPoint();
        SecurityCheckActivity.launch(getContext(), ap);
    }

    /**
     * Portal-type access points get the in-place login dialog, and all others open
     * PortalLoginActivity with the SSID. Nothing happens when no access point is connected.
     */
    final void openLogin() {
        AccessPoint ap = WifiController.getInstance().getConnectedAccessPoint();
        if (ap == null) {
            return;
        }
        if (isPortalAccess(ap)) {
            showLoginDialog(ap);
        } else {
            PortalLoginActivity.start(getContext(), ap.getSsid());
        }
    }

    private boolean isPortalAccess(AccessPoint ap) {
        return ap.isCmccWebOrEdu() || ap.hasPortalCredentials();
    }

    /**
     * Any earlier login dialog is closed first, so at most one is held.
     */
    void showLoginDialog(AccessPoint ap) {
        dismissLoginDialog();
        loginDialog = new WifiLoginDialog(getContext(), ap);
        loginDialog.show();
    }

    private void dismissLoginDialog() {
        if (loginDialog != null) {
            loginDialog.dismiss();
            loginDialog = null;
        }
    }

    /**
     * Starts smart connect and logs the analytics event only when a MainFragment has been set.
     */
    final void startSmartConnect() {
        if(mainFragment != null) {
            mainFragment.startSmartConnect(true);
            AnalyticsManager.getInstance().onEvent("SmartConnect");
        }
    }

    /**
     * Selects the message in showAwardDisableDialog: LEVEL for a signal below 60, SECURITY for an
     * unsupported AP type, SHARED once the award is taken, and NETWORK otherwise.
     */
    enum DisableReason {
        LEVEL,      // 连接信号太弱
        SECURITY,
        SHARED,
        NETWORK
    }
}
