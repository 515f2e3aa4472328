/*
 * Shows the access point that WifiController reports as connected or connecting, or a "connection
 * lost" layout when it reports none. refresh() reads that access point and sets the name, summary,
 * signal, lock icon, rate badge and colours. onEventMainThread applies a SecurityCheckManager
 * result to the rate badge and the error mark. The owner must pair registerReceiver with
 * unregisterReceiver and addSecurityListener with removeSecurityListener. Both refresh and the
 * check handler return early while the panel is hidden, and they record the outcome in the
 * package-visible connectionState and securityWarning fields.
 */
package com.pelvevik.coolwifi.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.phrase.Phrase;
import com.pelvevik.coolwifi.R;
import com.pelvevik.coolwifi.util.ByteFormatter;
import com.pelvevik.coolwifi.util.IntentKeys;
import com.pelvevik.coolwifi.util.ResourceUtils;
import com.pelvevik.coolwifi.securitycheck.CheckResult;
import com.pelvevik.coolwifi.securitycheck.SecurityCheckManager;
import com.pelvevik.coolwifi.wifi.AccessPoint;
import com.pelvevik.coolwifi.wifi.WifiConfigDialog;
import com.pelvevik.coolwifi.wifi.WifiController;
import com.pelvevik.coolwifi.wifi.state.WifiState;
import com.pelvevik.coolwifi.wifiinfo.ApDetail;
import com.pelvevik.coolwifi.wifiinfo.CommentLevel;

public class ActiveConnectionPanel extends RelativeLayout {
    private static final String LOG_TAG = "ActiveConnectionPanel";
    private static final boolean DEBUG = false;

    /**
     * Resolved once when the class loads; it colours the smart-connect name inside the lost
     * description.
     */
    private static final int HIGHLIGHT_COLOR = ResourceUtils.getColor(R.color.light_blue);

    /**
     * Formatted zero speed, used as the neutral rate badge text at start-up and whenever no
     * failing check applies.
     */
    private static final String ZERO_RATE = ByteFormatter.formatSpeed(0L);
    private static final String NON_BREAKING_SPACE = ResourceUtils.getString(R.string.non_breaking_space);
    /**
     * Two non-breaking spaces that pad the comment stamp on each side, so the stamp background
     * extends past the text.
     */
    private static final String SPACER = NON_BREAKING_SPACE + NON_BREAKING_SPACE;

    private TextView nameView;
    private TextView locationView;
    private ImageView signalIcon;
    private View lockIcon;
    private ImageView errorMarkIcon;
    private TextView signalLevelView;
    TextView rateView;
    private TextView commentView;

    /**
     * Cache for the smart-connect lost description; refresh() builds it with Phrase only while it
     * is empty.
     */
    private CharSequence lostText;

    /**
     * Padding in setPadding order (left, top, right, bottom), reapplied after every rate
     * background change because changing the background can replace the view's padding.
     */
    private int[] ratePadding;

    /**
     * Starts as INIT; refresh() sets CONNECTED, CONNECTING or DISCONNECTED on its first visible
     * run.
     */
    WifiState connectionState = WifiState.INIT;

    /**
     * Starts true and is cleared only by a check result with status 0.
     */
    boolean securityWarning = true;

    /**
     * Together with emptyWifi, picks the lost description; emptyWifi takes precedence over
     * smartConnect.
     */
    private boolean smartConnect = false;
    private boolean emptyWifi = false;

    /**
     * Set through setOnClickListenerWithWiFiState; it is the only place this file assigns it.
     */
    OnStateChangeListener stateListener;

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

    /**
     * Every constructor calls this, so the child views and the click listener exist before any
     * other method runs.
     */
    private void initViews() {
        inflate(getContext(), R.layout.active_ap_view, this);

        nameView = (TextView) findViewById(R.id.name);
        locationView = (TextView) findViewById(R.id.location);
        signalIcon = (ImageView) findViewById(R.id.icon_signal);
        lockIcon = (View) findViewById(R.id.icon_lock);
        errorMarkIcon = (ImageView) findViewById(R.id.icon_error_mark);
        signalLevelView = (TextView) findViewById(R.id.signal_level);

        rateView = (TextView) findViewById(R.id.rate);
        rateView.setText(ZERO_RATE);

        ratePadding = new int[4];
        ratePadding[0] = ResourceUtils.getDimensionPixelSize(R.dimen.padding_small_less);
        ratePadding[1] = ResourceUtils.getDimensionPixelSize(R.dimen.padding_tiny);
        ratePadding[2] = ResourceUtils.getDimensionPixelSize(R.dimen.padding_small_less);
        ratePadding[3] = ResourceUtils.getDimensionPixelSize(R.dimen.padding_tiny);

        commentView = (TextView) findViewById(R.id.comment);
        commentView.setText("");

        setOnClickListener(new PanelClickListener(this));
    }

    void setOnClickListenerWithWiFiState(OnStateChangeListener listener) {
        stateListener = listener;
    }

    /**
     * Each call registers the same receiver object for the AP info, comment and rate broadcasts.
     */
    void registerReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(IntentKeys.ACTION_AP_INFO_UPDATED);
        intentFilter.addAction(IntentKeys.ACTION_AP_COMMENT_UPDATED);
        intentFilter.addAction(IntentKeys.ACTION_WIFI_RATE_UPDATED);
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(receiver, intentFilter);
    }

    /**
     * Field initializers run before the constructor body, so the receiver already exists when
     * initViews runs.
     */
    private BroadcastReceiver receiver = new ActiveConnectionReceiver(this);

    void addSecurityListener(){
        SecurityCheckManager.getInstance().register(this);
    }

    void removeSecurityListener(){
        SecurityCheckManager.getInstance().unregister(this);
    }

    void onShow() {
    }

    void onHide() {
    }

    void unregisterReceiver() {
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(receiver);
    }

    /**
     * The flags matter only in the lost branch of refresh(), which runs straight away.
     */
    void setLostState(boolean smartConnect, boolean emptyWifi) {
        this.smartConnect = smartConnect;
        this.emptyWifi = emptyWifi;
        refresh();
    }

    /**
     * 刷新UI
     */
    void refresh() {
        // A hidden panel keeps its old content until refresh() runs again while visible.
        if (getVisibility() != View.VISIBLE) {
            return;
        }
        errorMarkIcon.setVisibility(View.GONE);
        WifiController wifiController = WifiController.getInstance();
        AccessPoint activeAp = wifiController.getConnectedAccessPoint();
        // A non-null access point gets the connected or connecting layout; otherwise the lost
        // layout is shown.
        if (activeAp != null) {
            nameView.setText(activeAp.getSsid());
            setSignalLevel(activeAp.getLevel());

            if (activeAp.isConnected()) {
                connectionState = WifiState.CONNECTED;
                String summary = getSummary(activeAp);
                // An empty summary leaves the previous location text in place and does not blank
                // it.
                if (!TextUtils.isEmpty(summary)) {
                    locationView.setText(summary);
                }
                // A cached result, looked up by SSID and security type, goes through
                // onEventMainThread so the badge and error mark match a live result. Without one,
                // the badge falls back to the neutral zero rate.
                CheckResult result =
                        SecurityCheckManager.getInstance().getCheckResult(activeAp.getSsid(), activeAp.security);
                if (result != null) {
                    onEventMainThread(result);
                } else {
                    setRateText(ZERO_RATE, false);
                }
                setLockVisible(activeAp.security);
                setSignalLevel(activeAp.getSignalLevel());
            } else {
                connectionState = WifiState.CONNECTING;
                // The connecting text differs depending on whether the Wi-Fi config dialog is
                // open.
                if(WifiConfigDialog.isDialogShowing()){
                    locationView.setText(R.string.wifiinfo_connecting);
                }else{
                    locationView.setText(R.string.wifiinfo_connecting_without_dialog);
                }
                setRateResource(R.string.wifi_connecting, true);
                // While connecting, the lock is hidden and the signal shows the off icon (-1),
                // whatever the access point reports.
                setLockVisible(0);
                setSignalLevel(-1);
            }

            setBackgroundColor(ResourceUtils.getColor(R.color.theme_color_primary));
            nameView.setTextColor(ResourceUtils.getColor(R.color.text_color_primary_light));
            locationView.setTextColor(ResourceUtils.getColor(R.color.text_color_primary_light_trans));
            signalLevelView.setTextColor(ResourceUtils.getColor(R.color.text_color_primary_light));

            rateView.setVisibility(View.VISIBLE);
        } else {
            connectionState = WifiState.DISCONNECTED;
            nameView.setText(R.string.active_connection_lost);
            setLockVisible(0);
            setSignalLevel(-1);
            // Passing null hides the comment stamp.
            showWifiError(null);
            CharSequence desc;
            // Precedence: empty Wi-Fi first, then smart connect, then the generic lost
            // description.
            if (emptyWifi) {
                desc = ResourceUtils.getText(R.string.active_connection_lost_empty);
            } else if (smartConnect) {
                if (TextUtils.isEmpty(lostText)) {
                    lostText = Phrase.from(getContext(),
                            R.string.active_connection_lost_smart_connect)
                            .put("sc", ResourceUtils.getHighlightedString(R.string.wifi_smart_connect, HIGHLIGHT_COLOR))
                            .format();
                }
                desc = lostText;
            } else {
                desc = ResourceUtils.getText(R.string.active_connection_lost_desc);
            }
            locationView.setText(desc);

            setBackgroundColor(ResourceUtils.getColor(R.color.gray_white));
            nameView.setTextColor(ResourceUtils.getColor(R.color.text_color_primary));
            locationView.setTextColor(ResourceUtils.getColor(R.color.text_color_secondary));
            signalLevelView.setTextColor(ResourceUtils.getColor(R.color.text_color_warning));

            // The rate badge is hidden only in the lost layout. Both access point branches make it
            // visible again.
            rateView.setVisibility(View.GONE);
        }
    }

    // The lock icon is shown for any security type other than 0 (open).
    private void setLockVisible(int security) {
        if (security == 0) {
            lockIcon.setVisibility(View.GONE);
        } else {
            lockIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A negative level shows the off icon and the lost label. Otherwise the level drives both the
     * drawable level and the number, e.g. 3 gives image level 3 and the formatted text for 3.
     */
    void setSignalLevel(int level) {
        if (level < 0) {
            signalIcon.setImageResource(R.drawable.wifi_signal_off);
            signalLevelView.setText(R.string.active_connection_lost_signal);
        } else {
            signalIcon.setImageResource(R.drawable.wifi_signal_light);
            signalIcon.setImageLevel(level);
            signalLevelView.setText(ResourceUtils.formatString(R.string.wifi_signal_level_num, level));
        }
    }

    /**
     * A null or NONE level hides the stamp. Any other level shows the stamp text from ApDetail
     * wrapped in SPACER. An empty stamp text also hides it.
     */
    void showWifiError(CommentLevel level) {
        String text;
        if (level != null) {
            if (level == CommentLevel.NONE) {
                text = null;
            } else {
                text = ApDetail.getCommentStampText(level);
            }
        } else {
            text = null;
        }
        if (!TextUtils.isEmpty(text)) {
            commentView.setText(SPACER + text + SPACER);
            commentView.setVisibility(View.VISIBLE);
        } else {
            commentView.setVisibility(View.GONE);
        }
    }

    void updateLocation(String bssid) {
        // The bssid serves only as a non-empty guard; the summary always comes from the currently
        // connected access point.
        if (!TextUtils.isEmpty(bssid)) {
            AccessPoint ap = WifiController.getInstance().getConnectedAccessPoint();
            String summary = getSummary(ap);
            if (!TextUtils.isEmpty(summary)) {
                locationView.setText(summary);
            }
        }
    }

    /**
     * Returns null unless the AP is connected. A portal type gives its description; any other AP
     * its mark (the title, as the list rows show it; the sticker summary holds the stored key), or
     * else the "unoccupied" text.
     */
    private String getSummary(AccessPoint ap) {
        String desc = null;
        if (ap != null && ap.isConnected()) {
            if (ap.isSecuredType()) {
                desc = ap.getDescription();
            } else {
                desc = ap.getTitle();
                if (TextUtils.isEmpty(desc)) {
                    desc = ResourceUtils.getString(R.string.wifi_summary_unoccupied);
                }
            }
        }
        return desc;
    }

    /**
     * A warning badge gets a plain warning colour. Any other badge gets the rate drawable. Padding
     * is reapplied afterwards in both cases.
     */
    private void setRateText(String string, boolean warning) {
        if (warning) {
            rateView.setBackgroundColor(ResourceUtils.getColor(R.color.active_ap_view_warning_bg));
        } else {
            rateView.setBackgroundResource(R.drawable.active_ap_rate_bg);
        }
        rateView.setPadding(ratePadding[0], ratePadding[1], ratePadding[2], ratePadding[3]);
        rateView.setText(string);
    }

    private void setRateResource(int resId, boolean warning) {
        setRateText(ResourceUtils.getString(resId), warning);
    }

    /**
     * Can not be private.
     */
    public void onEventMainThread(CheckResult result) {
        if (getVisibility() != View.VISIBLE) {
            return;
        }
        WifiController controller = WifiController.getInstance();
        AccessPoint activeAp = controller.getConnectedAccessPoint();
        // Results that arrive while nothing is connected are dropped, so a late result cannot mark
        // a lost or connecting panel.
        if (activeAp == null || !activeAp.isConnected()) {
            return;
        }
        // Status 0 clears the warning. Status 1 (not connected) and status 2 (needs login) show a
        // warning badge and the error mark. Any other status sets securityWarning but leaves the
        // badge and mark unchanged.
        switch (result.status) {
            case 0:
                setRateText(ZERO_RATE, false);
                securityWarning = false;
                errorMarkIcon.setVisibility(View.GONE);
                break;
            case 1:
            case 2:
                securityWarning = true;
                if (result.status == 1) {
                    setRateResource(R.string.security_check_point_not_connected, true);
                } else {
                    setRateResource(R.string.security_check_point_need_login, true);
                }
                errorMarkIcon.setVisibility(View.VISIBLE);
                break;
            default:
                securityWarning = true;
                break;
        }
    }

    /**
     * Callback type stored in stateListener; it is given a WifiState.
     */
    public interface OnStateChangeListener {
        void onStateChanged(WifiState state);
    }
}
