/*
 * Shows details for one Wi-Fi access point passed in through intent extras, switching one screen
 * between a security check view, a speed test view, a signal radar view and a location panel that
 * holds a pull-to-refresh video list. onCreate checks the extras and registers with the event bus,
 * the security check manager, the Wi-Fi controller and two broadcast receivers. It then builds the
 * views and opens the tab the caller asked for, and onDestroy undoes each of these registrations.
 * Jobs queued through CoolWifi.addJob report back as events to the onEventMainThread overloads,
 * which update the title, the security button and the list. Tab switches share currentTab,
 * skipAnimations and the colors worked out here, and they also change the Wi-Fi scan interval. The
 * start helpers and createIntent write the same extra keys that onCreate reads.
 */
package com.pelvevik.coolwifi;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nineoldandroids.animation.ArgbEvaluator;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.pelvevik.android.util.AndroidVersion;
import com.pelvevik.android.util.DisplayUtils;
import com.pelvevik.android.widget.pullrefresh.PullToRefreshListView;
import com.pelvevik.android.widget.toast.ToastStyle;
import com.pelvevik.android.widget.toast.TopToast;
import com.pelvevik.coolwifi.account.AccountManager;
import com.pelvevik.coolwifi.discovery.VideoInfo;
import com.pelvevik.coolwifi.discovery.VideoListEvent;
import com.pelvevik.coolwifi.discovery.VideoListFragment;
import com.pelvevik.coolwifi.discovery.TreasureHelper;
import com.pelvevik.coolwifi.task.VideoInfoJob;
import com.pelvevik.coolwifi.task.StickerInfoLoadJob;
import com.pelvevik.coolwifi.wifiinfo.WifiInfoResult;
import com.pelvevik.coolwifi.push.PushMessage;
import com.pelvevik.coolwifi.securitycheck.SecurityCheckView;
import com.pelvevik.coolwifi.securitycheck.CheckResult;
import com.pelvevik.coolwifi.securitycheck.SecurityCheckManager;
import com.pelvevik.coolwifi.speedtest.SpeedTestResultView;
import com.pelvevik.coolwifi.ui.EmptyView;
import com.pelvevik.coolwifi.ui.IconButton;
import com.pelvevik.coolwifi.ui.LoadingView;
import com.pelvevik.android.widget.actionbar.ActionBar;
import com.pelvevik.android.widget.actionbar.ActionBarItem;
import com.pelvevik.android.widget.actionbar.ActionBarPopupMenu;
import com.pelvevik.android.anim.ViewAnimations;
import com.pelvevik.coolwifi.util.DateUtils;
import com.pelvevik.coolwifi.util.KeyboardUtils;
import com.pelvevik.android.util.BackgroundExecutor;
import com.pelvevik.coolwifi.util.BroadcastActions;
import com.pelvevik.coolwifi.util.ResourceUtils;
import com.pelvevik.coolwifi.wifi.AccessPoint;
import com.pelvevik.coolwifi.wifi.AccessPointUid;
import com.pelvevik.coolwifi.wifi.WifiController;
import com.pelvevik.coolwifi.wifi.signal.RadarView;

import java.util.ArrayList;
import java.util.List;

/**
 * 提供关于相关WiFi信息的展示，包括安全信息、限速信息、位置信息、信号强度。
 */
public class WifiInfoActivity extends BaseActivity {
    /**
     * The value is a tab constant that onCreate uses to choose the first tab; any value that is
     * not security, speed or signal falls through to the location view.
     */
    public static final String INIT_VIEW_EXTRA = "extra_init_view";
    /**
     * Only the value TAB_SECURITY matters here: it turns on icon flashing for security results,
     * and any other value or a missing extra leaves flashing off.
     */
    public static final String HINT_TAB_EXTRA = "extra_hint_tab";
    public static final int TAB_SECURITY = 0;
    public static final int TAB_SPEED = 1;
    public static final int TAB_LOCATION = 2;
    public static final int TAB_SIGNAL = 3;
    /**
     * 20 * 1000 = 20000 ms is the normal scan interval, used whenever the signal tab is not in
     * fast mode.
     */
    public static final long REFRESH_INTERVAL_MS = 20 * 1000;
    /**
     * A one-second scan interval, used only while the signal radar needs quick RSSI updates.
     */
    public static final long SIGNAL_SCAN_INTERVAL_MS = 1000L;

    private static final String TAG = "WifiInfoActivity";

    private static final boolean DEBUG = false;

    // 列表数据加载模式。
    private static final int LOAD_MODE_RESET = 0;
    /**
     * These values go out in VideoListEvent.mode and come back in results, where they choose
     * between replacing, inserting at the front of, or adding to the end of discoveryItems.
     */
    private static final int LOAD_MODE_PREPEND = 1;
    private static final int LOAD_MODE_APPEND = 2;

    /** 动画播放时间。 */
    private final long animDuration = 300;

    /** 唯一标示WiFi的ID。 */
    private String apUid;
    /** AP的BSSID {@link AccessPoint#getBssid()}。 */
    String apBssid;
    /** AP的SSID {@link AccessPoint#getSsid()}。 */
    String apSsid;
    /** AP的加密方式 {@link AccessPoint#security}。 */
    int apSecurity;
    /** AP是否支持WPS连接 {@link AccessPoint#isWpsAvailable()}。 */
    private boolean wpsAvailable;
    /** AP的信号强度 {@link AccessPoint#getRssi()}。 */
    int apRssi;

    /** 用于执行网络请求的调度对象。 */
    private com.path.android.jobqueue.JobManager requestDispatcher;
    /** 事件总线。 */
    private de.greenrobot.event.EventBus eventBus;
    /** WiFi扫描器。 */
    private WifiController wifiScanner;
    /** WiFi管理全局对象。 */
    WifiManager wifiManager;

    /** 用于执行WiFi扫描。 */
    WifiController.ScanScheduler wifiScanTimer;

    /** 主线程handler对象。 */
    Handler mainHandler = new WifiInfoHandler(this);
    /** 本地广播管理对象。 */
    private LocalBroadcastManager localBroadcastManager;

    /** 颜色估算器。 */
    ArgbEvaluator colorEvaluator = new ArgbEvaluator();

    /** 当前状态及位置信息。 */
    WifiInfoResult statusInfo = null;

    /** true表示跳过转场动画。 */
    boolean skipAnimations = false;
    /** 当前展示的Tab视图。 */
    int currentTab = TAB_SECURITY;
    /** 初始化需要显示的视图。 */
    int initialTab = TAB_LOCATION;

    /** 列表数据集合。 */
    private List<VideoInfo> discoveryItems = new ArrayList<VideoInfo>();
    /** 下次加载数据所携带的token。 */
    private String nextPageToken = null;

    /** 安全检测Tab使用的颜色。 */
    int securityColor;
    /** 限速测试Tab使用的颜色。 */
    final int speedTestSlowColor =
            ResourceUtils.getColor(R.color.wifi_info_bg_speed_test_slow);
    /** 位置信息Tab使用的颜色。 */
    final int locationColor =
            ResourceUtils.getColor(R.color.wifi_info_bg_location);
    /** 安全检测结果低分段的背景颜色。 */
    final int securityLowColor =
            ResourceUtils.getColor(R.color.security_check_bg_low);
    /** 安全检测结果中分段的背景颜色。 */
    private final int securityMediumColor =
            ResourceUtils.getColor(R.color.security_check_bg_medium);
    /** 安全检测结果高分段的背景颜色。 */
    private final int securityHighColor =
            ResourceUtils.getColor(R.color.security_check_bg_high);
    /** 限速测试渐变背景颜色的渐变起点颜色。 */
    final int speedTestFromColor =
            ResourceUtils.getColor(R.color.speed_test_bg_from);
    /** 限速测试渐变背景颜色的渐变终点颜色。 */
    private final int speedTestToColor =
            ResourceUtils.getColor(R.color.speed_test_bg_to);
    /** 信号检测背景颜色。 */
    final int signalDetectionColor =
            ResourceUtils.getColor(R.color.signal_detection_bg_color);

    /** 标题栏。 */
    private ActionBar titleBar;
    /** WiFi信息浮窗。 */
    SlidingUpPanelLayout slidingPanel;
    /** 标题栏下方的主视图容器。 */
    private View mainContent;
    /** 用于动态修改整个界面的背景色。 */
    View container;
    /** 标签按钮的容器。 */
    private View buttonsContainer;
    /** 安全检测按钮。 */
    IconButton securityButton;
    /** 限速测试按钮。 */
    IconButton speedButton;
    /** 信号检测按钮。 */
    IconButton signalButton;
    /** 限速测试视图。 */
    SpeedTestResultView speedTestView;
    /** 安全检测视图。 */
    SecurityCheckView securityCheckView;
    /** 雷达视图，用于信号检测Tab。 */
    RadarView radarView;
    /** Actionbar的弹出菜单。 */
    ActionBarPopupMenu actionMenu;
    /** 位置信息标题。 */
    private TextView titleText;
    /** 位置占用状态。 */
    private TextView occupyStatusText;

    /** 用于显示列表为空时的环境。 */
    private EmptyView emptyView;
    /** 发现列表。 */
    private PullToRefreshListView pullRefreshList;
    /** 发现列表的Adapter。 */
    VideoListFragment.VideoAdapter discoveryAdapter;
    /** 加载中视图。 */
    LoadingView loadingView;
    /** 新内容提示。 */
    private TopToast toast;

    /** 安全检测按钮图标的闪烁动画。 */
    private Animation iconFlashAnimation;

    /** 是否在收到安全检测结果时执行图标动画。 */
    private boolean animateSecurityUpdates = false;
    /** 安全检测结果。 */
    CheckResult securityResult;

    boolean hasPendingUpdate = false;

    /**
     * WiFi扫描相关广播处理。
     */
    private final BroadcastReceiver wifiStateReceiver = new WifiStateReceiver(this);

    /**
     * 应用内广播响应。
     */
    private final BroadcastReceiver appBroadcastReceiver = new WifiInfoLocalReceiver(this);

    /**
     * One listener shared by the three tab buttons, the wifi_info view and the lazily inflated
     * empty view, so it has to tell them apart by the view it receives.
     */
    private View.OnClickListener clickListener = new WifiInfoClickListener(this);

    // 供同包的监听器类调用私有方法。
    static int access$2400(WifiInfoActivity activity, float speed) {
        // Each of these helpers passes its arguments through unchanged and returns the private
        // method's result, so any change in behavior belongs in the target method.
        return activity.getSpeedTestColor(speed);
    }

    static void access$2900(WifiInfoActivity activity, int from, int to, com.nineoldandroids.animation.Animator.AnimatorListener listener) {
        activity.animateBackgroundColor(from, to, listener);
    }

    static void access$3000(WifiInfoActivity activity, CheckResult result,
            boolean animate) {
        activity.updateSecurityView(result, animate);
    }

    static void access$3100(WifiInfoActivity activity, boolean refresh, boolean prepend) {
        activity.loadData(refresh, prepend);
    }

    static void access$3400(WifiInfoActivity activity, int tab) {
        activity.showTab(tab);
    }

    static void access$3500(WifiInfoActivity activity, int from, int to) {
        activity.animateBackground(from, to);
    }

    static void access$3800(WifiInfoActivity activity, int translationY) {
        activity.setContentTranslationY(translationY);
    }

    static int access$4200(WifiInfoActivity activity, int score) {
        return activity.getSignalGradientColor(score);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 设置进入和退出动画。
        setActivityAnimations(R.anim.activity_slide_in_from_right, R.anim.hold,
                R.anim.hold, R.anim.activity_slide_out_to_right);
        // Animations are set before super.onCreate so that the base activity already has them when
        // it is created.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifi_info);
        // 初始化WiFi相关信息。
        Intent intent = getIntent();
        // If the launching intent is missing, the fields stay null or zero and the check below
        // finishes the activity.
        if (intent != null) {
            apSsid = intent.getStringExtra("key_ap_ssid");
            apBssid = intent.getStringExtra("key_ap_bssid");
            // The default of -1 makes a missing security extra fail the apSecurity < 0 check, just
            // like an empty SSID or BSSID.
            apSecurity = intent.getIntExtra("key_ap_security", -1);
        }
        if (TextUtils.isEmpty(apSsid) || TextUtils.isEmpty(apBssid)
                || apSecurity < 0) {
            // When finish() is called here, Android skips onStart and onResume and goes on to
            // onDestroy, so onDestroy has to cope with eventBus, wifiScanner and the receivers
            // never having been set up.
            finish();
        } else {
            // Reaching this branch implies the intent was non-null, because a null intent leaves
            // apSsid empty, so reading further extras is fine.
            apUid = AccessPointUid.computeUid(apBssid, apSsid, apSecurity);
            wpsAvailable = intent.getBooleanExtra("key_ap_wps_available", false);
            // A missing RSSI extra becomes 0, and updateSignalLevel and the radar use that value
            // directly.
            apRssi = intent.getIntExtra("key_ap_rssi", 0);

            eventBus = de.greenrobot.event.EventBus.getDefault();
            eventBus.register(this);

            wifiManager = WifiController.getInstance().getWifiManager();
            // The scheduler starts at the slow 20-second interval; showTab may lower it to one
            // second for the signal tab.
            wifiScanTimer = new WifiController.ScanScheduler(wifiManager);
            wifiScanTimer.setScanInterval(REFRESH_INTERVAL_MS);

            wifiScanner = WifiController.getInstance();
            // mainHandler is registered with the shared controller and must be unregistered in
            // onDestroy, or the controller keeps posting to this finished activity.
            wifiScanner.registerHandler(mainHandler);

            // initViews must run before updateTitle, updateSignalLevel and the result handler
            // below, because all of them touch views it looks up.
            initViews();

            updateTitle();
            updateSignalLevel();
            // Registration comes before the cached lookup so that later results reach
            // onEventMainThread(CheckResult) as events.
            SecurityCheckManager.getInstance().register(this);
            // 是否提示安全检测Tab。
            animateSecurityUpdates = intent.getIntExtra(
                    HINT_TAB_EXTRA, TAB_LOCATION) == TAB_SECURITY;
            // 已有安全检测结果时直接显示。
            securityResult = SecurityCheckManager.getInstance().getCheckResult(apBssid, apSecurity);
            // Status -1 means no check has run, so only a real cached result is replayed.
            // animateSecurityUpdates is already set at this point, so a replayed result can also
            // flash the icon.
            if (securityResult != null && securityResult.status != -1) {
                onEventMainThread(securityResult);
            }

            initialTab = intent.getIntExtra(INIT_VIEW_EXTRA, TAB_LOCATION);
            // Each listed tab is passed to showTab as it is. The default branch handles
            // TAB_LOCATION and any unknown value, and then sets skipAnimations; no method in this
            // class clears it again, so later tab switches and hides run without transitions.
            switch (initialTab) {
                case TAB_SECURITY:
                    showTab(TAB_SECURITY);
                    break;
                case TAB_SPEED:
                    showTab(TAB_SPEED);
                    break;
                case TAB_SIGNAL:
                    showTab(TAB_SIGNAL);
                    break;
                default:
                    showTab(TAB_LOCATION);
                    skipAnimations = true;
                    break;
            }
            // loadingView was assigned in initListView, which initViews called above; it stays
            // visible until updateListState hides it.
            loadingView.show();

            // The start task runs after animDuration / 3 = 100 ms, which gives the window
            // transition a head start before more work begins.
            mainHandler.postDelayed(new WifiInfoStartTask(this), animDuration / 3);

            // Receivers are registered last and only on this successful path; unregisterReceivers
            // tolerates the case where they were never registered.
            registerReceivers();
        }
    }

    /**
     * 注册广播。
     */
    private void registerReceivers() {
        // 注册WiFi扫描及应用内广播接收器。
        IntentFilter filter = new IntentFilter();
        // Both scan-result and Wi-Fi on/off broadcasts go to wifiStateReceiver, while only
        // WIFI_INFO_ACTION goes through the in-process local broadcast manager.
        filter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        registerReceiver(wifiStateReceiver, filter);
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        filter = new IntentFilter();
        filter.addAction(BroadcastActions.WIFI_INFO_ACTION);
        localBroadcastManager.registerReceiver(appBroadcastReceiver, filter);
    }


    /**
     * 取消广播接收器的注册。
     */
    private void unregisterReceivers() {
        // 注销应用内广播和WiFi状态广播。
        try {
            // unregisterReceiver throws IllegalArgumentException for a receiver that was never
            // registered, which happens when onCreate finished early; the catch ignores that case.
            unregisterReceiver(wifiStateReceiver);
        } catch (Throwable ignored) {
        }
        try {
            // localBroadcastManager is still null if registerReceivers never ran, and the catch
            // absorbs the resulting exception.
            localBroadcastManager.unregisterReceiver(appBroadcastReceiver);
        } catch (Throwable ignored) {
        }
    }

    /**
     * 初始化视图。
     */
    private void initViews() {
        titleBar = (ActionBar) findViewById(R.id.title_bar);
        ActionBarItem treasureItem = new ActionBarItem(this, 0, "Treasure");
        treasureItem.setStyle(ActionBar.ItemType.IMAGE);
        titleBar.addItem(treasureItem);
        // The treasure item is added as an image-style item before the More item, so it comes
        // first in the title bar.
        TreasureHelper.load(this, "MUNION_ID", (ImageView) treasureItem.getClickListener());

        ActionBarItem moreItem = new ActionBarItem(this, 1, "More",
                R.drawable.ic_actionbar_more);
        titleBar.addItem(moreItem);

        // One listener handles both title bar items (ids 0 and 1).
        titleBar.setOnItemClickListener(new WifiInfoActionBarListener(this));

        container = findViewById(R.id.container);
        mainContent = findViewById(R.id.main);
        buttonsContainer = findViewById(R.id.buttons);
        buttonsContainer.setOnClickListener(new WifiInfoButtonsClickListener(this));

        securityButton = (IconButton) findViewById(R.id.security_view);
        securityButton.setOnClickListener(clickListener);
        speedButton = (IconButton) findViewById(R.id.rate_view);
        speedButton.setOnClickListener(clickListener);
        signalButton = (IconButton) findViewById(R.id.signal_view);
        signalButton.setOnClickListener(clickListener);

        slidingPanel = (SlidingUpPanelLayout) findViewById(R.id.sliding_layout);
        slidingPanel.setPanelSlideListener(new WifiInfoPanelSlideListener(this));
        findViewById(R.id.hide).setOnClickListener(new WifiInfoHideClickListener(this));

        // currentTab still holds its default TAB_SECURITY at this point, and securityResult is
        // null, so the security view is inflated and shown with the no-check color, and then the
        // security button is enabled.
        showSecurityCheck();
        enableCurrentTabButton();

        // initListView assigns loadingView, which onCreate relies on right after initViews
        // returns.
        initListView();
    }

    @SuppressLint("NewApi")
    private void setContentTranslationY(int translationY) {
        // Honeycomb and later support View.setTranslationY directly; on older versions the
        // nineoldandroids proxy gives the same effect.
        if (AndroidVersion.hasHoneycomb()) {
            mainContent.setTranslationY(translationY);
        } else {
            com.nineoldandroids.view.animation.AnimatorProxy.wrap(mainContent).setTranslationY(translationY);
        }
    }

    /**
     * 初始化显示位置视图。
     */
    private void initListView() {
        findViewById(R.id.wifi_info).setOnClickListener(clickListener);
        titleText = (TextView) findViewById(R.id.main_title);
        occupyStatusText = (TextView) findViewById(R.id.occupy_status);
        // 占用位置信息，WiFi名称，列表状态
        String summary = getIntent().getStringExtra("key_ap_summary");
        // Without a summary the title shows the SSID and the owner line is left alone. With a
        // summary, the summary becomes the title and the owner is shown as anonymous until a
        // WifiInfoResult arrives.
        if (TextUtils.isEmpty(summary)) {
            titleText.setText(apSsid);
        } else {
            titleText.setText(summary);
            occupyStatusText.setText(getString(R.string.location_user_name,
                    getString(R.string.location_anonymous)));
        }
        loadingView = (LoadingView) findViewById(R.id.loading_view);
        // 发现列表
        pullRefreshList = (PullToRefreshListView) findViewById(R.id.list);
        // Pull-down refresh is on and pull-up is off, but loading more on scroll is on;
        // DiscoveryRefreshListener drives loading in both directions.
        pullRefreshList.setPullRefreshEnabled(true);
        pullRefreshList.setPullLoadEnabled(false);
        pullRefreshList.setScrollLoadEnabled(true);
        pullRefreshList.setOnRefreshListener(new DiscoveryRefreshListener(this));
        ListView refreshableView = (ListView) pullRefreshList.getRefreshableView();
        refreshableView.setVerticalScrollBarEnabled(true);
        // A transparent cache color hint and a transparent selector keep the container's animated
        // background visible through the list.
        refreshableView.setCacheColorHint(0x00000000);
        refreshableView.setSelector(R.drawable.transparent);
        refreshableView.setDivider(getResources().getDrawable(R.drawable.divider_drawable));
        refreshableView.setDividerHeight(1);
        refreshableView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        discoveryAdapter = new VideoListFragment.VideoAdapter(this);
        // The adapter is given the same discoveryItems list, so every change to it must be
        // followed by notifyDataSetChanged.
        discoveryAdapter.setItems(discoveryItems);
        refreshableView.setAdapter(discoveryAdapter);
        refreshableView.setOnItemClickListener(new DiscoveryItemClickListener(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The popup menu is dismissed and dropped so that it does not outlive the activity window.
        if (actionMenu != null) {
            actionMenu.dismiss();
            actionMenu = null;
        }
        unregisterReceivers();
        if (securityCheckView != null) {
            securityCheckView.release();
        }
        if (speedTestView != null) {
            speedTestView.cancelAnimations();
        }
        try {
            // eventBus is null when onCreate finished early, and the catch absorbs that as well as
            // any failure to unregister.
            eventBus.unregister(this);
        } catch (Throwable ignored) {
        }
        SecurityCheckManager.getInstance().unregister(this);
        // 在onCreate中提前结束时扫描器未初始化。
        if (wifiScanner != null) {
            wifiScanner.unregisterHandler(mainHandler);
        }
    }


    /**
     * 接收安全检测结果。
     *
     * @param result 安全检测结果。
     */
    @SuppressWarnings({"UnusedDeclaration"})
    public void onEventMainThread(CheckResult result) {
        securityResult = result;
        // The color is computed and stored even when it is not applied, so a later switch to the
        // security tab can animate toward it.
        securityColor = getSecurityColor(result.status, result.score);
        // The background changes immediately only while the security tab is showing and
        // transitions are not skipped; otherwise it is picked up on the next tab switch.
        if (!skipAnimations && currentTab == TAB_SECURITY) {
            container.setBackgroundColor(securityColor);
        }
        updateSecurityView(result, animateSecurityUpdates);
        // securityCheckView is never null here, because initViews inflated it before any event can
        // arrive.
        securityCheckView.applyResult(result);
    }

    /**
     * 获取共享位置信息。
     *
     * @param shareLocation 服务器推送的共享位置信息。
     */
    @SuppressWarnings({"UnusedDeclaration"})
    public void onEventMainThread(PushMessage shareLocation) {
        // A push is ignored until the first status is known, or when the spot is already occupied.
        // Otherwise it is turned into an occupied status owned by the current account and passed
        // through the normal status handler.
        if (statusInfo != null && !statusInfo.occupied) {
            WifiInfoResult newStatus = new WifiInfoResult();
            newStatus.occupied = true;
            newStatus.mark = shareLocation.getContent();
            newStatus.owner = AccountManager.getInstance().getAccount();

            onEventMainThread(newStatus);
        }
    }

    /**
     * 显示最新的位置共享。
     * @param status 位置信息。
     */
    @SuppressWarnings({"UnusedDeclaration"})
    public void onEventMainThread(WifiInfoResult status) {
        // The status is stored before the branches below so that the push handler can check
        // occupied on the latest value.
        statusInfo = status;

        if (status.occupied) {
            // 当前位置共享
            if (!TextUtils.isEmpty(status.mark)) {
                // A non-empty mark becomes the title and is broadcast locally with apUid, so other
                // screens that show this AP can update their summary.
                titleText.setText(status.mark);
                Intent intent = new Intent(BroadcastActions.AP_SUMMARY_CHANGED);
                intent.putExtra("key_ap_uid", apUid);
                intent.putExtra("key_ap_summary", status.mark);
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
            } else {
                titleText.setText(apSsid);
            }
            String userName = null;
            if (status.owner != null) {
                userName = status.owner.getName();
            }
            // A missing owner or an empty name both fall back to the anonymous label.
            userName = TextUtils.isEmpty(userName)
                    ? getString(R.string.location_anonymous) : userName;
            occupyStatusText.setText(getString(R.string.location_user_name, userName));
        } else {
            // 上次位置共享
            boolean hasLastStatus = status.sticker != null
                    && !TextUtils.isEmpty(status.sticker.getTag());
            // When the spot is not occupied and the last sticker has no tag, the title and owner
            // line are left exactly as they were.
            if (hasLastStatus) {
                titleText.setText(apSsid);
                occupyStatusText.setText(getString(R.string.location_user_name,
                        getString(R.string.location_anonymous)));
            }
        }
    }

    /**
     * 请求视频数据完成结果。
     *
     * @param result 加载视频数据结果。
     */
    @SuppressWarnings({"UnusedDeclaration"})
    public void onEventMainThread(VideoListEvent result) {
        // Results from the cache come back from requestHotList, while network results come back
        // from requestData.
        if (result.fromCache) {
            // 热贴的获取结果。
            if (result.videos != null && !result.videos.isEmpty()) {
                // 直接显示热帖，并请求视频数据。
                updateListState(false);
                discoveryItems.addAll(result.videos);
                discoveryAdapter.notifyDataSetChanged();

                requestData(false, true, false);
            } else {
                // With no cached items, the list is loaded from the network with refresh set to
                // true, so a missing connection shows the empty view.
                loadData(true, true);
            }
        } else {
            // 视频的获取结果。
            nextPageToken = result.cursor;
            // A null list always counts as an error. An empty list counts as an error only in
            // reset mode; for example, an empty append just ends paging.
            if (result.videos == null || (result.mode == LOAD_MODE_RESET && result.videos.isEmpty())) {
                ResourceUtils.showToast(this, R.string.toast_data_load_error);
                // After an error the empty view appears only if nothing is already listed, so old
                // items stay visible after a failed refresh.
                updateListState(discoveryAdapter.getCount() == 0);
                return;
            } else {
                updateListState(false);
            }
            switch (result.mode) {
                case LOAD_MODE_APPEND:
                    int size = result.videos.size();
                    // A full page of 20 or more items means more pages may exist; for example, 12
                    // items turn off scroll loading.
                    pullRefreshList.setHasMoreData(size >= 20);
                    if (!result.videos.isEmpty()) {
                        discoveryItems.addAll(result.videos);
                        discoveryAdapter.notifyDataSetChanged();
                    }
                    break;
                case LOAD_MODE_PREPEND:
                    if (!result.videos.isEmpty()) {
                        // Newer items go to index 0 so that the list stays newest-first, and the
                        // first 20 are cached again.
                        discoveryItems.addAll(0, result.videos);
                        discoveryAdapter.notifyDataSetChanged();
                        cacheFirstPage();
                    }
                    break;
                case LOAD_MODE_RESET:
                    discoveryItems.clear();
                    discoveryItems.addAll(result.videos);
                    discoveryAdapter.notifyDataSetChanged();
                    cacheFirstPage();
                    break;
            }

            // Append results never show a toast. Prepend and reset results show one only when h()
            // is true and either the caller asked for it or there is something new; for example, 3
            // new items show the "new" message with the count 3.
            if (result.mode != LOAD_MODE_APPEND) {
                if (slidingPanel.h()) {
                    if (result.showNewToast || !result.videos.isEmpty()) {
                        String msg = result.videos.isEmpty()
                                ? getString(R.string.discovery_video_nothing_new)
                                : getString(R.string.discovery_video_new, result.videos.size());
                        showToast(msg);
                    }
                }
            }
        }
    }

    /**
     * 显示新内容提示信息。
     *
     * @param message 消息。
     */
    private void showToast(String message) {
        // The toast is built and positioned once, below the action bar and the sliding panel's
        // height; later calls only change its text.
        if (toast == null) {
            toast = TopToast.make(this, message, 1000, ToastStyle.create(1));
            toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL,
                    0, ResourceUtils.getDimensionPixelSize(R.dimen.action_bar_height)
                    + ResourceUtils.getDimensionPixelSize(R.dimen.sliding_layout_panel_height));
        }
        toast.setText(message);
        toast.show();
    }

    /**
     * 隐藏新内容提示信息。
     */
    final void hideToast() {
        if (toast != null) {
            toast.dismiss();
        }
    }

    /**
     * 检查当前网络是否已经连接。
     *
     * @return true表示已连接，否则返回false，并显示网络未连接提示信息。
     */
    private boolean checkNetworkConnected() {
        // Every caller uses the false result to skip its request, and the toast tells the user why
        // nothing happens.
        if (!KeyboardUtils.isNetworkConnected()) {
            ResourceUtils.showToast(this, R.string.toast_network_not_connected);
            return false;
        }
        return true;
    }

    /**
     * 请求首页数据。
     */
    final void requestFirstPage() {
        if (checkNetworkConnected()) {
            // The result of this job arrives as a WifiInfoResult event, which is handled above.
            CoolWifi.addJob(new StickerInfoLoadJob(apUid, apSsid, apSecurity, 0));
        }
    }

    /**
     * 请求热帖。处理结果放到 {@link #onEventMainThread(VideoListEvent)} 中。
     */
    final void requestHotList() {
        // No network check is made here; the job's result comes back with fromCache set and goes
        // to the cache branch of the VideoListEvent handler.
        VideoListEvent request = new VideoListEvent();
        request.fromCache = true;
        CoolWifi.addJob(new VideoInfoJob(request));
    }

    /**
     * 将列表中的前20条数据缓存到本地。
     */
    private void cacheFirstPage() {
        final int total = discoveryItems.size();
        // At most the first 20 items are cached; for example, 35 items cache 20 and 7 items cache
        // all 7.
        final int cacheNum = total > 20 ? 20 : total;
        // subList is only a view of the list, so it is copied before the background task reads it
        // while this thread may go on changing discoveryItems.
        final List<VideoInfo> cacheItems =
                new ArrayList<VideoInfo>(discoveryItems.subList(0, cacheNum));
        BackgroundExecutor.execute(new DiscoveryCacheTask(this, cacheItems));
    }

    /**
     * 加载当前位置的视频数据。
     *
     * @param refresh 网络未连接时是否显示空视图。
     * @param prepend true表示加载比第一条更新的数据，否则加载最后一条之后的数据。
     */
    private void loadData(final boolean refresh, final boolean prepend) {
        // Requests started here always set showNewToast, so the user sees a "new" or "nothing new"
        // message when the panel state allows it.
        requestData(refresh, prepend, true);
    }

    private void requestData(final boolean refresh, final boolean prepend,
            final boolean notifyResult) {
        // Without a network, no job is queued and the list state is closed right away; refresh
        // decides whether the empty view appears.
        if (!checkNetworkConnected()) {
            updateListState(refresh);
        } else {
            int mode = prepend ? LOAD_MODE_PREPEND : LOAD_MODE_APPEND;

            VideoListEvent request = new VideoListEvent();
            request.fromCache = false;
            // Both the page cursor and an anchor item id are sent; the anchor is the first item
            // for prepend and the last for append, for example position 24 in a 25-item list.
            request.cursor = nextPageToken;
            request.mode = mode;
            request.showNewToast = notifyResult;
            // 以列表首条或末条作为加载位置。
            if (discoveryAdapter.getCount() > 0) {
                int position = prepend ? 0 : discoveryAdapter.getCount() - 1;
                VideoInfo item = discoveryAdapter.getItem(position);
                if (item != null) {
                    request.lastVideoId = item.id;
                }
            }
            CoolWifi.addJob(new VideoInfoJob(request));
        }
    }

    /**
     * 列表状态更新：结束加载进度并根据参数显示列表或空视图。
     *
     * @param showEmptyView true表示列表为空，否则列表不为空。
     */
    private void updateListState(boolean showEmptyView) {
        // Both the pull-down and pull-up states are completed, whichever one started the load, so
        // neither indicator keeps spinning.
        loadingView.hide();

        pullRefreshList.onPullDownRefreshComplete();
        pullRefreshList.onPullUpRefreshComplete();
        String time = DateUtils.formatNow(getString(
                R.string.pullrefresh_update_time_format));
        pullRefreshList.setLastUpdatedLabel(time);

        pullRefreshList.setVisibility(showEmptyView ? View.GONE : View.VISIBLE);
        // showEmptyView inflates the view lazily, so it must run before the visibility check below
        // or the first empty state would never show.
        if (showEmptyView) {
            showEmptyView();
        }
        // If the empty view was never needed, it is never inflated and there is nothing to hide.
        if (emptyView != null) {
            emptyView.setVisibility(showEmptyView ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 显示空数据提示。
     */
    private void showEmptyView() {
        // A ViewStub can be inflated only once because it replaces itself in the layout, so the
        // inflated view is kept and reused.
        if (emptyView == null) {
            emptyView = (EmptyView) ((ViewStub) findViewById(
                    R.id.empty_view_stub)).inflate();
            emptyView.setIcon(R.drawable.ic_location_smile);
            emptyView.setText(R.string.discovery_video_empty);
            emptyView.setOnClickListener(clickListener);
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The hardware menu key opens the same popup as the More item and is consumed.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            showActionMenu();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The radar restarts only when returning to the signal tab; on other tabs it stays
        // stopped.
        if (currentTab == TAB_SIGNAL && radarView != null) {
            radarView.startWithLevel(apRssi);
        }
        // wifiScanTimer is always set here, because a finish() in onCreate skips onResume.
        wifiScanTimer.startScanningIfIdle();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (radarView != null) {
            // Scanning and the radar both stop whenever the screen is not in front, and onResume
            // restarts them.
            radarView.stop();
        }
        wifiScanTimer.stopScanning();

        hideToast();
    }

    /**
     * 以动画的方式将背景颜色由一种颜色渐变为另外一种颜色，执行时间为 {@link #animDuration}
     *
     * @param from 颜色渐变动画起始颜色。
     * @param to   颜色渐变动画结束颜色。
     */
    private void animateBackground(int from, int to) {
        animateBackgroundColor(from, to, null);
    }

    /**
     * 以动画的方式将背景颜色由一种颜色渐变为另外一种颜色，执行时间为 {@link #animDuration}
     *
     * @param from     颜色渐变动画起始颜色。
     * @param to       颜色渐变动画结束颜色。
     * @param listener 用于监听颜色渐变动画状态变化。
     */
    private void animateBackgroundColor(int from, int to, com.nineoldandroids.animation.Animator.AnimatorListener listener) {
        // ArgbEvaluator blends the two colors channel by channel on each frame;
        // BackgroundColorUpdateListener applies each blended value to the screen.
        com.nineoldandroids.animation.ValueAnimator animator = com.nineoldandroids.animation.ValueAnimator.ofObject(colorEvaluator, new Object[]{from, to});
        animator.addUpdateListener(new BackgroundColorUpdateListener(this));
        if (listener != null) {
            animator.addListener(listener);
        }
        // The duration is fixed at 300 ms, the same value as animDuration.
        animator.setDuration(300);
        animator.start();
    }

    /**
     * 渐隐或直接隐藏视图。
     *
     * @param view 目标视图。
     * @param show true表示显示，否则隐藏。
     * @param animate true表示启动渐变动画，否则无动画
     */
    @SuppressLint("NewApi")
    private void animateViewVisibility(final View view, final boolean show, boolean animate) {
        // The path without animation sets alpha to 0 as well as GONE, so the view is left fully
        // transparent.
        if (animate) {
            animateViewFade(view, show, null);
        } else {
            if (AndroidVersion.hasHoneycomb()) {
                view.setAlpha(0f);
            } else {
                com.nineoldandroids.view.animation.AnimatorProxy.wrap(view).setAlpha(0f);
            }
            view.setVisibility(View.GONE);
        }
    }

    /**
     * 启动View渐隐或渐显动画。
     *
     * @param view     目标视图。
     * @param show     true表示显示，否则隐藏。
     * @param listener 动画监听器。
     */
    private void animateViewFade(View view, boolean show, android.animation.Animator.AnimatorListener listener) {
        if (show) {
            // listener may be null, as animateViewVisibility passes.
            ViewAnimations.fadeIn(view, animDuration, listener);
        } else {
            ViewAnimations.fadeOut(view, animDuration, listener);
        }
    }

    /**
     * 切换到另外一个标签。
     *
     * @param tab 标签常量，参考 {@link #TAB_LOCATION} 等。
     * @param color 背景色。
     * @param titleRes 标题文字资源ID。
     */
    private void switchTab(int tab, int color, int titleRes) {
        // Switching to TAB_LOCATION does nothing here, so currentTab never takes that value and
        // keeps the last non-location tab.
        if (tab != TAB_LOCATION) {
            // The background animates from the outgoing tab's color and only when the tab actually
            // changes, so reselecting the current tab does not flash.
            if (!skipAnimations && currentTab != tab) {
                animateBackground(getCurrentTabColor(), color);
            }
            titleBar.setTitle(titleRes);
            currentTab = tab;
            // When h() is true, e() is called as part of leaving the location view.
            if (slidingPanel.h()) {
                slidingPanel.e();
            }
        }
    }

    /**
     * 根据标签类型显示对应的视图。
     *
     * @param tab 标签类型，参考 {@link #TAB_LOCATION} 等常量。
     */
    private void showTab(int tab) {
        // Each non-location case hides the other two views before showing its own, and then
        // switchTab animates the color and updates currentTab.
        switch (tab) {
            case TAB_SECURITY:
                hideSpeedTest();
                hideSignalDetection();
                showSecurityCheck();
                switchTab(tab, securityColor, R.string.security_check_title);
                break;
            case TAB_SPEED:
                hideSecurityCheck();
                hideSignalDetection();
                showSpeedTest();
                switchTab(tab, speedTestSlowColor, R.string.speed_test_title);
                break;
            case TAB_SIGNAL:
                hideSecurityCheck();
                hideSpeedTest();
                showSignalDetection();
                switchTab(tab, signalDetectionColor, R.string.signal_detection_title);
                break;
            default:
                updateTitle();
                // The location color is applied at once without animation, and f() is called only
                // when h() is false.
                container.setBackgroundColor(locationColor);
                if (!slidingPanel.h()) {
                    slidingPanel.f();
                }
                break;
        }

        // 调整WiFi扫描间隔，信号检测Tab需要快速刷新。
        boolean wifiEnabled = wifiManager.isWifiEnabled();
        boolean panelExpanded = slidingPanel.h();
        if (wifiEnabled) {
            long interval = REFRESH_INTERVAL_MS;
            // The fast one-second interval applies only when the signal tab is current and the
            // panel is not expanded; for example, opening the signal tab with the panel collapsed
            // gives 1000 ms and restarts the radar, while any other case gives 20000 ms.
            if (currentTab == TAB_SIGNAL && !panelExpanded) {
                interval = SIGNAL_SCAN_INTERVAL_MS;
                if (radarView != null) {
                    radarView.startWithLevel(apRssi);
                }
            }
            if (interval > -1L) {
                // Setting the interval alone does not affect a scan that is already scheduled, so
                // scanning is restarted to apply it.
                wifiScanTimer.setScanInterval(interval);
                wifiScanTimer.restartScanning();
            }
        }
        // When the panel covers the content, the radar is stopped even on the signal tab.
        if (panelExpanded && radarView != null) {
            radarView.stop();
        }
    }

    /**
     * 显示限速测试，首次显示时需要初始化。
     */
    private void showSpeedTest() {
        if (!isSpeedTestShown()) {
            // The view is inflated and its listener attached only once; each later show only fades
            // it in again with a new fade listener.
            if (speedTestView == null) {
                speedTestView = (SpeedTestResultView) ((ViewStub) findViewById(
                        R.id.speed_test_stub)).inflate();
                speedTestView.setSpeedTestListener(new WifiInfoSpeedTestListener(this));
            }
            animateViewFade(speedTestView, true, new SpeedTestFadeInListener(this));
        }
    }

    /**
     * 隐藏限速测试。
     *
     * @return true表示限速测试被隐藏，否则view为空或没有显示。
     */
    private boolean hideSpeedTest() {
        // The view's running animations are cancelled before it fades out, so they do not keep
        // drawing while it hides.
        if (isSpeedTestShown()) {
            speedTestView.cancelAnimations();
            animateViewVisibility(speedTestView, false, !skipAnimations);
            return true;
        }
        return false;
    }

    /**
     * 获取限速测试视图是否显示。
     *
     * @return true表示限速测试视图正在显示，否则false
     */
    private boolean isSpeedTestShown() {
        return speedTestView != null && speedTestView.getVisibility() == View.VISIBLE;
    }

    /**
     * 显示安全检查视图，首次显示时需要初始化。
     */
    private void showSecurityCheck() {
        if (!isSecurityCheckShown()) {
            if (securityCheckView == null) {
                securityCheckView = (SecurityCheckView) ((ViewStub) findViewById(
                        R.id.security_check_stub)).inflate();
                // AP details are passed to the view only when it is first inflated; they do not
                // change for the life of this activity.
                securityCheckView.setApInfo(apUid, apSsid, apSecurity, wpsAvailable, false);
                securityCheckView.setSecurityCheckListener(new WifiInfoSecurityCheckListener(this));
            }

            int state = -1;
            int score = 0;
            if (securityResult != null) {
                state = securityResult.status;
                score = securityResult.score;
            }
            // With no stored result, state stays -1 and the color falls back to the high-score
            // color.
            securityColor = getSecurityColor(state, score);

            animateViewFade(securityCheckView, true, new SecurityCheckFadeInListener(this));
            // applyResult can receive null when no check has been done yet.
            securityCheckView.applyResult(securityResult);
        }
    }

    /**
     * 隐藏安全检测，需要先调用 {@link SecurityCheckView#stop()} 方法取消任务。
     */
    private void hideSecurityCheck() {
        if (isSecurityCheckShown()) {
            // The running check is stopped before the view is hidden, so it does not keep working
            // on a tab the user cannot see.
            securityCheckView.stopCheck();
            animateViewVisibility(securityCheckView, false, !skipAnimations);
        }
    }

    /**
     * 获取安全检测是否已经显示。
     *
     * @return true表示安全检测界面已经显示。
     */
    private boolean isSecurityCheckShown() {
        return securityCheckView != null && securityCheckView.getVisibility() == View.VISIBLE;
    }

    /**
     * 获取安全检测背景色。
     *
     * @param state 安全检测状态，-1表示未检测。
     * @param score 安全检测分数。
     *
     * @return 安全检测背景色。
     */
    final int getSecurityColor(int state, int score) {
        // An unchecked state (-1) uses the high color, and any other nonzero state uses the low
        // color whatever the score is.
        if (state == -1) {
            return securityHighColor;
        }

        if (state != 0) {
            return securityLowColor;
        }

        // With status 0 the score decides: 30 or less is low, 60 or more is high, and for example
        // 45 is medium.
        if (score <= 30) {
            return securityLowColor;
        } else if (score >= 60) {
            return securityHighColor;
        } else {
            return securityMediumColor;
        }
    }

    /**
     * 安全检测的渐变色。
     *
     * @param score 安全检测分数。
     *
     * @return 对应的颜色。
     */
    private int getSignalGradientColor(int score) {
        int gradientColor;
        float value;
        // The gradient starts from the current securityColor. Scores up to 30 move toward the
        // medium color, and scores from 31 to 59 move toward the high color. For example, 45 gives
        // fraction (45 - 30) / 30 = 0.5, halfway to the high color, and 60 or more returns the
        // high color directly.
        if (score <= 30) {
            gradientColor = securityMediumColor;
            value = score / 30.0f;
        } else if (score < 60) {
            gradientColor = securityHighColor;
            value = (score - 30) / 30.0f;
        } else {
            return securityHighColor;
        }
        return (Integer) colorEvaluator.evaluate(value, securityColor, gradientColor);
    }

    /**
     * 根据速度计算限速测试当前应该展示的背景色。
     *
     * @param speed 当前速度。
     */
    private int getSpeedTestColor(float speed) {
        // The speed is used directly as the evaluator fraction: 0 gives speedTestFromColor, 1
        // gives speedTestToColor, and 0.5 gives the midpoint.
        return (Integer) colorEvaluator.evaluate(speed, speedTestFromColor, speedTestToColor);
    }

    /**
     * 显示信号检测，首次显示时需要初始化。
     */
    private void showSignalDetection() {
        if (!isSignalDetectionShown()) {
            if (radarView == null) {
                radarView = (RadarView) ((ViewStub) findViewById(
                        R.id.signal_detection_stub)).inflate();
            }
            // The SSID and level are set on every show, so the radar reflects the latest apRssi
            // and not just the value at inflation.
            radarView.setSsidText(apSsid);
            radarView.setLevel(apRssi);

            animateViewFade(radarView, true, new SignalDetectionFadeInListener(this));
        }
    }

    /**
     * 隐藏信号检测，需要首先调用 {@link RadarView#stop()} 方法停止扫描动画。
     */
    private void hideSignalDetection() {
        if (isSignalDetectionShown()) {
            // The radar is stopped before hiding, so its animation does not keep running on a
            // hidden view.
            radarView.stop();
            animateViewVisibility(radarView, false, !skipAnimations);
        }
    }

    /**
     * 获取信号检测是否已经显示。
     *
     * @return true表示信号检测界面已经显示。
     */
    private boolean isSignalDetectionShown() {
        return radarView != null && radarView.getVisibility() == View.VISIBLE;
    }

    /**
     * 启用当前Tab对应的IconButton。
     */
    final void enableCurrentTabButton() {
        // This method only enables buttons. The location view has no button, and any other
        // currentTab value changes nothing.
        switch (currentTab) {
            case TAB_SECURITY:
                securityButton.setEnabled(true);
                break;
            case TAB_SPEED:
                speedButton.setEnabled(true);
                break;
            case TAB_SIGNAL:
                signalButton.setEnabled(true);
                break;
        }
    }

    /**
     * 获取当前Tab对应的背景色。
     *
     * @return Tab对应的背景色。
     */
    final int getCurrentTabColor() {
        // Any tab other than the three button tabs gives 0.
        int color = 0;
        switch (currentTab) {
            case TAB_SECURITY:
                color = securityColor;
                break;
            case TAB_SPEED:
                color = speedTestSlowColor;
                break;
            case TAB_SIGNAL:
                color = signalDetectionColor;
                break;
        }
        return color;
    }

    /**
     * 显示安全检测中布局。
     */
    final void showSecurityChecking() {
        // The icon is hidden while checking; updateSecurityView sets a new icon and text when the
        // result arrives.
        securityButton.setText(R.string.security_checking);
        securityButton.setIconVisibility(View.GONE);
    }

    /**
     * 根据安全检测结果更新安全检测按钮。
     *
     * @param result 安全检测结果。
     * @param animate 是否执行图标闪烁动画。
     */
    private void updateSecurityView(CheckResult result,
            boolean animate) {
        if (result == null) {
            return;
        }

        // Status 0 picks the icon and text from the score, while statuses 1 and 2 share the
        // disconnected icon with different text; any other status leaves the button as it is.
        switch (result.status) {
            case 0: {
                int icon = SecurityCheckManager.getIconResource(result.score);
                securityButton.setIconResource(icon);
                securityButton.setText(SecurityCheckManager.getTextResource(result.score));
                break;
            }
            case 1:
                securityButton.setIconResource(R.drawable.ic_security_disconnected);
                securityButton.setText(R.string.security_check_point_not_connected);
                break;
            case 2:
                securityButton.setIconResource(R.drawable.ic_security_disconnected);
                securityButton.setText(R.string.security_check_point_need_login);
                break;
        }
        // The flash plays only for a real result and only when the caller asked for it; the
        // animation is loaded once and reused.
        if (result.status != -1 && animate) {
            if (iconFlashAnimation == null) {
                iconFlashAnimation = AnimationUtils.loadAnimation(this, R.anim.icon_flash);
            }
            securityButton.startIconAnimation(iconFlashAnimation);
        }
    }

    /**
     * 信号强度变化时更新信号强度值。
     */
    final void updateSignalLevel() {
        // calculateSignalLevel maps the RSSI to a level from 0 to numLevels - 1, so the label
        // shows 0 to 99 and the icon gets a level from 0 to 3.
        int percent = WifiManager.calculateSignalLevel(apRssi, 100);
        signalButton.setText(ResourceUtils.getString(R.string.wifi_signal_level_num,
                percent));
        signalButton.setIconLevel(WifiManager.calculateSignalLevel(apRssi, 4));
    }

    /**
     * 重置信号强度值。
     */
    final void resetSignalLevel() {
        signalButton.setText(ResourceUtils.getString(R.string.wifi_signal_level_num, 0));
        signalButton.setIconLevel(0);
    }

    /**
     * 更新标题。
     */
    private void updateTitle() {
        // Does nothing until initViews has set titleBar.
        if (titleBar != null) {
            titleBar.setTitle(getString(R.string.activity_wifi_info, apSsid));
        }
    }

    /**
     * 初始化操作菜单。
     */
    final void initActionMenu() {
        // The menu and its three items are built once. Its position is recomputed on every call
        // from the title bar's bottom edge and the gap between its right edge and the screen
        // width; for example, a bar ending at 1080 on a 1080-pixel screen gives an offset of 0.
        if (actionMenu == null) {
            actionMenu = new ActionBarPopupMenu(titleBar);
            actionMenu.addItem(1, R.string.activity_my_account,
                    R.drawable.ic_menu_my_account);
            actionMenu.addItem(0, R.string.menu_switch_ap,
                    R.drawable.ic_menu_switch_ap);
            actionMenu.addItem(2, R.string.menu_subscribe,
                    R.drawable.ic_menu_subscribe);
            actionMenu.setItemSelectListener(new ActionMenuItemClickListener(this));
            actionMenu.setCallback(new ActionMenuStateListener(this));
        }
        actionMenu.updatePosition(titleBar.getBottom(),
                DisplayUtils.getScreenWidth(this) - titleBar.getRight());
    }

    /**
     * 显示操作菜单。
     */
    private void showActionMenu() {
        initActionMenu();
        actionMenu.show();
    }

    /**
     * 启动WiFiInfo界面。
     *
     * @param context 上下文对象。
     * @param ap AP对象，携带ssid等必要信息。
     * @param hintSecurityTab true表示在安全检测Tab执行动画。
     */
    public static void start(Context context, AccessPoint ap, boolean hintSecurityTab) {
        // A null context or AP gives a null intent, and then nothing is started.
        Intent intent = createIntent(context, ap);
        if (intent != null) {
            // When hintSecurityTab is false the extra is left out, and onCreate's default of
            // TAB_LOCATION leaves flashing off.
            if (hintSecurityTab) {
                intent.putExtra(WifiInfoActivity.HINT_TAB_EXTRA,
                        WifiInfoActivity.TAB_SECURITY);
            }
            KeyboardUtils.startActivity(context, intent);
        }
    }

    /**
     * 启动WiFiInfo的同时，并修改显示的Tab为参数指定值。
     *
     * @param context 上下文对象。
     * @param ap AP对象，携带ssid等必要信息。
     * @param initView 参数为需要显示的TAB，请参考{@link #TAB_LOCATION}等常量
     */
    public static void startWithInitView(Context context, AccessPoint ap, int initView) {
        Intent intent = createIntent(context, ap);
        if (intent != null) {
            // An unknown initView value opens the location view in onCreate.
            intent.putExtra(WifiInfoActivity.INIT_VIEW_EXTRA, initView);
            KeyboardUtils.startActivity(context, intent);
        }
    }

    private static Intent createIntent(Context context, AccessPoint ap) {
        Intent intent = null;
        // The keys written here must match the ones onCreate and initListView read; ap.getLevel()
        // is what onCreate reads as apRssi.
        if (context != null && ap != null) {
            intent = new Intent(context, WifiInfoActivity.class);
            intent.putExtra("key_ap_ssid", ap.getSsid());
            intent.putExtra("key_ap_security", ap.security);
            intent.putExtra("key_ap_bssid", ap.getBssid());
            intent.putExtra("key_ap_wps_available", ap.hasWps());
            intent.putExtra("key_ap_rssi", ap.getLevel());
            String summary = ap.getSummary();
            // An empty summary is left out, and initListView treats a missing summary the same as
            // an empty one.
            if (!TextUtils.isEmpty(summary)) {
                intent.putExtra("key_ap_summary", summary);
            }
        }
        return intent;
    }
}
