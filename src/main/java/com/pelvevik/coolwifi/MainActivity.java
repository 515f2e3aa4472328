/*
 * Hosts the app's four-tab main screen and, on a launch, decides whether to cover it first with an
 * introduction guide, a splash image or neither. onCreate starts the background service, posts
 * three config tasks and picks the path. The intro and splash paths set introShowing or
 * splashShown, which hold back the activity's own key handling and intent delivery until
 * resumeMainContent runs. That method clears both flags, fades the overlays, builds the tabs,
 * registers receivers and hands the current intent to the visible fragment. Activation and
 * check-in results arrive through EventBus and become toast windows at once, or wait for onResume
 * while paused or before tabs exist.
 */
package com.pelvevik.coolwifi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.pelvevik.android.util.AndroidVersion;
import com.pelvevik.android.util.DisplayUtils;
import com.pelvevik.android.anim.ViewAnimations;
import com.pelvevik.android.widget.ColorButton;
import android.support.v4.app.FragmentTabHost;
import com.pelvevik.coolwifi.analytics.AnalyticsManager;
import com.pelvevik.coolwifi.account.TaskRuleManager;
import com.pelvevik.coolwifi.account.UserInfoFragment;
import com.pelvevik.coolwifi.config.RatePrompt;
import com.pelvevik.coolwifi.discovery.DiscoveryTabFragment;
import com.pelvevik.coolwifi.event.NewEventManager;
import com.pelvevik.coolwifi.explore.ExploreFragment;
import com.pelvevik.coolwifi.fragment.IntentHandler;
import com.pelvevik.coolwifi.home.HomeView;
import com.pelvevik.coolwifi.home.MainFragment;
import com.pelvevik.coolwifi.home.StartupTasks;
import com.pelvevik.coolwifi.notification.NotificationHelper;
import com.pelvevik.coolwifi.push.MessageManager;
import com.pelvevik.coolwifi.splash.SplashManager;
import com.pelvevik.coolwifi.splash.SplashView;
import com.pelvevik.coolwifi.task.ActivateTask;
import com.pelvevik.coolwifi.task.CheckInJob;
import com.pelvevik.coolwifi.ui.ActivateToastWindow;
import com.pelvevik.coolwifi.ui.CheckinToastWindow;
import com.pelvevik.coolwifi.ui.OnRetryListener;
import com.pelvevik.coolwifi.ui.TabHostItemView;
import com.pelvevik.coolwifi.ui.Workspace;
import com.pelvevik.coolwifi.update.UpdateChecker;
import com.pelvevik.coolwifi.update.UpdateEvent;
import com.pelvevik.coolwifi.update.UpdateManager;
import com.pelvevik.coolwifi.util.IntentKeys;
import com.pelvevik.coolwifi.util.LaunchTaskExecutor;
import com.pelvevik.coolwifi.util.NotifyPrefs;
import com.pelvevik.coolwifi.util.Prefs;
import com.pelvevik.coolwifi.util.ResourceUtils;
import com.pelvevik.coolwifi.wifiinfo.WifiStickerManager;

public class MainActivity extends BaseActivity implements View.OnClickListener {

  public static final String TAB_TO_SELECT_KEY = "key_tab_to_select";
  private static final boolean DEBUG_ENABLED = false;

  private static final String TAG = "MainActivity";

  private static final String CREATE_TRACE_NAME = "MainActivityCreate";

  private static final int MSG_HIDE_DEBUG = 0;

  /**
   * Part of the preference key read by shouldShowGuide and written by markGuideShown. A different
   * value yields a new key, whose default of true makes the guide show again.
   */
  private static final String LAUNCH_GUIDE_VERSION = "16910848";
  private static final String LAUNCH_GUIDE_KEY_PREFIX = "show_launch_guide_";

  /**
   * The tab arrays are parallel: index i in the classes, tags, icons and titles makes up one tab.
   * setupTabs loops over this array's length, so the other three must be at least as long and in
   * the same order. The tags also serve as fragment tags and are the values TAB_TO_SELECT_KEY can
   * carry.
   */
  private static final Class[] TAB_FRAGMENT_CLASSES = {
      MainFragment.class, DiscoveryTabFragment.class,
      ExploreFragment.class, UserInfoFragment.class
  };
  private static final String[] TAB_FRAGMENT_TAGS = {
      "MainFragment", "DiscoveryTabFragment", "ExploreFragment", "UserInfoFragment"
  };

  private static final int[] TAB_ICON_RES = {
      R.drawable.tab_wifi, R.drawable.tab_entertainment,
      R.drawable.tab_explore, R.drawable.tab_user_center
  };

  /**
   * Per instance, read from the tab_item string array when the activity object is built;
   * createTabIndicator indexes it by tab position.
   */
  private final String[] TAB_TITLES =
      ResourceUtils.getStringArray(R.array.tab_item);

  private FragmentTabHost tabHost;

  private com.readystatesoftware.systembartint.SystemBarTintManager statusBarTint;

  /**
   * Set by onStop only when BaseActivity reports no foreground activity, so onRestart restarts the
   * service only after such a stop.
   */
  private boolean stoppedInBackground = false;

  private SplashView splashView;
  private String splashImagePath;
  private boolean splashShown = false;

  private View introView;
  private boolean introShowing;
  /**
   * Starts true on the intro's agreement page, matching the checkbox that page checks by default.
   */
  boolean agreementAccepted = false;

  /**
   * stateReceiver is registered by registerReceivers and unregistered in onDestroy; actionReceiver
   * is registered only between onResume and onPause.
   */
  private BroadcastReceiver stateReceiver = new MainActivityReceiver(this);
  private BroadcastReceiver actionReceiver = new MainWakeReceiver(this);

  private boolean noticeUnread;

  ActivateToastWindow activateToast;

  CheckinToastWindow checkInToast;

  private boolean feedbackUnread;

  /**
   * Hold results that came in while paused or before tabs existed; onResume shows and zeroes them.
   * Only the latest value is kept: check-ins of 5 and then 10 points while paused leave only 10 to
   * be shown.
   */
  private int pendingActivateDays = 0;
  private int pendingCheckInPoints = 0;

  /**
   * Starts true so events arriving before the first onResume are held as pending.
   */
  private boolean paused = true;

  private TabHostItemView userCenterTabItem;

  /**
   * True once a back press has shown the exit tip; while it stays true, the next back press goes
   * to default handling.
   */
  boolean exitTipShown = false;

  Handler uiHandler = new MainHandler(this);

  private OnRetryListener uiInitListener = new MainActivityListener(this);

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    LaunchTaskExecutor.setReady(false);
    setContentView(R.layout.activity_main);

    if (AndroidVersion.supportsStatusBarTint()) {
      statusBarTint = new com.readystatesoftware.systembartint.SystemBarTintManager(this);
      statusBarTint.setStatusBarTintEnabled(true);
    }

    startCoolWifiService();
    fetchPresetConfig();
    fetchOnlineConfig();
    fetchSplashConfig();

    // Only a MAIN-action launch with no saved state can show an overlay: the guide wins if not yet
    // seen, else a splash if one is available, else the main content comes up at once. Restored or
    // non-MAIN launches, and a null intent, go straight to the main content.
    if (getIntent() != null) {
      if ("android.intent.action.MAIN".equals(getIntent().getAction())) {
        if (savedInstanceState == null) {
          clearWifiInfoOnLaunch();
        }
        if (savedInstanceState == null && shouldShowGuide()) {
          showIntroduction();
        } else if (savedInstanceState == null && hasSplashForLaunch()) {
          showSplashScreen();
        } else {
          resumeMainContent(savedInstanceState);
        }
      } else {
        resumeMainContent(savedInstanceState);
      }
      // A non-empty from extra is reported as the label of an OpenMain analytics event, whatever
      // launch path was taken.
      String src = getIntent().getStringExtra("from");
      if (!TextUtils.isEmpty(src)) {
        AnalyticsManager.getInstance().onEventWithLabel("OpenMain", src);
      }
    } else {
      resumeMainContent(savedInstanceState);
    }

    // From here on, results are delivered to the onEventMainThread methods on the main thread.
    de.greenrobot.event.EventBus.getDefault().register(this);
    NotificationHelper.getInstance().cancelAll();
  }

  @Override
  protected void onResume() {
    super.onResume();

    paused = false;
    RatePrompt.recordUseDay();
    refreshFeedbackState();
    refreshUserCenterBadge();

    LocalBroadcastManager.getInstance(this).registerReceiver(actionReceiver,
        new IntentFilter(RatePrompt.SHOW_PROMPT_KEY));

    // The toast windows are built on tabHost, so pending values wait for it; while the intro or
    // splash is still up, they stay pending until a later onResume.
    if (tabHost != null) {
      if (pendingActivateDays > 0) {
        showActivateToast(pendingActivateDays);
        pendingActivateDays = 0;
      }

      if (pendingCheckInPoints > 0) {
        showCheckInToast(pendingCheckInPoints);
        pendingCheckInPoints = 0;
      }
    }
  }

  @Override
  protected void onPause() {
    super.onPause();

    paused = true;
    LocalBroadcastManager.getInstance(this).unregisterReceiver(actionReceiver);
  }

  @Override
  protected void onStop() {
    super.onStop();
    if (!BaseActivity.hasForegroundActivity()) {
      stoppedInBackground = true;
    }
  }

  @Override
  protected void onRestart() {
    super.onRestart();
    if (stoppedInBackground) {
      startCoolWifiService();
      stoppedInBackground = false;
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Each unregister is wrapped so that any Throwable does not stop the rest of teardown;
    // stateReceiver is never registered if the main content was never shown.
    try {
      LocalBroadcastManager.getInstance(this).unregisterReceiver(stateReceiver);
    } catch (Throwable ignored) {
    }
    try {
      de.greenrobot.event.EventBus.getDefault().unregister(this);
    } catch (Throwable ignored) {
    }
    // The service outlives the activity only while notifications are enabled in NotifyPrefs.
    if (!NotifyPrefs.isEnabled()) {
      stopCoolWifiService();
    }
    dismissActivateToast();
    dismissCheckInToast();
    // Drops queued runnables and messages, such as the delayed toast runnables and the back-press
    // message, so none run after destruction.
    uiHandler.removeCallbacksAndMessages(null);
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    // Ignore intents replayed when launched from the recent tasks list
    if ((intent.getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) !=
        Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) {
      // Stored even when blocked, so resumeMainContent later dispatches this intent once the intro
      // or splash closes.
      setIntent(intent);
      // While the intro or splash is up, tab selection and fragment dispatch wait; tabHost is only
      // built by resumeMainContent.
      if (!isLaunchBlocked()) {
        showInvalidIdentityIfNeeded();

        dispatchIntentToFragment();

        NotificationHelper.getInstance().cancelAll();
      }
    }
  }

  private void showInvalidIdentityIfNeeded() {
    final Intent intent = getIntent();
    // Switches to the tab whose tag is in TAB_TO_SELECT_KEY; for example, "ExploreFragment"
    // selects the third tab. The extra is then removed so later calls, like the one at the end of
    // setupTabs, do not switch again.
    String tabToSelect = intent.getStringExtra(TAB_TO_SELECT_KEY);
    if (!TextUtils.isEmpty(tabToSelect)) {
      tabHost.setCurrentTabByTag(tabToSelect);
      intent.removeExtra("key_tab_to_select");
    }
  }

  private void dispatchIntentToFragment() {
    // Only the visible tab's fragment gets the intent, and only if it implements IntentHandler.
    final Fragment fragment = currentFragment();
    if (fragment instanceof IntentHandler) {
      ((IntentHandler) fragment).handleIntent(getIntent());
    }
  }

  private void startCoolWifiService() {
    Intent serviceIntent = new Intent(this, CoolWifiService.class);
    serviceIntent.setAction(CoolWifiService.ACTION_START_SERVICE);
    startService(serviceIntent);
  }

  private void stopCoolWifiService() {
    stopService(new Intent(this, CoolWifiService.class));
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Also passed to the current tab's fragment, in addition to whatever super does with it.
    final Fragment fragment = currentFragment();
    if (fragment != null) {
      fragment.onActivityResult(requestCode, resultCode, data);
    }
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Keys are swallowed while the splash is visible
    if (splashView != null && splashView.getVisibility() == View.VISIBLE) {
      return true;
    }
    switch (keyCode) {
      // Menu is always consumed, even while blocked. When not blocked, it resets the home view if
      // the current tab is a HomeView.
      case KeyEvent.KEYCODE_MENU:
        if (!isLaunchBlocked()) {
          HomeView homeView = currentHomeFragment();
          if (homeView != null) {
            homeView.reset();
          }
        }
        return true;
      case KeyEvent.KEYCODE_BACK:
        // Back is consumed only by the press that shows the exit tip. Otherwise, and always while
        // blocked, it falls through to super.
        if (!isLaunchBlocked()) {
          if (handleBackPress()) {
            return true;
          }
        }
        break;
    }
    return super.onKeyDown(keyCode, event);
  }

  private boolean handleBackPress() {
    if (!exitTipShown) {
      ResourceUtils.showToast(this, R.string.exit_tip);
      exitTipShown = true;
      // Queues message 0 on uiHandler three seconds after the tip; this method itself never clears
      // exitTipShown.
      uiHandler.sendEmptyMessageDelayed(0, 3000L);
      return true;
    }
    return false;
  }

  private Fragment currentFragment() {
    // Null until setupTabs runs. FragmentTabHost adds each tab's fragment under its tab tag, so
    // looking up the current tag finds the fragment on screen.
    return tabHost == null ? null :
        getSupportFragmentManager().findFragmentByTag(tabHost.getCurrentTabTag());
  }

  final void setupTabs() {
    // Runs once: tabHost doubles as the flag, so repeat calls do nothing.
    if (tabHost == null) {
      tabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
      tabHost.setup(this, getSupportFragmentManager(), R.id.tab_content);
      tabHost.getTabWidget().setBackgroundColor(Color.TRANSPARENT);
      tabHost.getTabWidget().setDividerDrawable(null);

      final int count = TAB_FRAGMENT_CLASSES.length;
      for (int i = 0; i < count; i++) {
        TabHost.TabSpec spec = tabHost.newTabSpec(TAB_FRAGMENT_TAGS[i])
            .setIndicator(createTabIndicator(i));
        tabHost.addTab(spec, TAB_FRAGMENT_CLASSES[i], null);
      }

      tabHost.setOnTabChangedListener(new MainTabChangeListener(this));

      // Applies a tab request carried by the launching intent, now that the tab tags exist.
      showInvalidIdentityIfNeeded();
    }
  }

  private View createTabIndicator(int index) {
    TabHostItemView tabItemView = new TabHostItemView(this);
    tabItemView.setIcon(TAB_ICON_RES[index]);
    tabItemView.setText(TAB_TITLES[index]);
    // The user-center tab is found by its icon and kept for badge updates. It gets its badge right
    // away, since earlier refresh calls had no item to update.
    if (TAB_ICON_RES[index] == R.drawable.tab_user_center) {
      userCenterTabItem = tabItemView;
      refreshUserCenterBadge();
    }
    return tabItemView;
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      // Only the notice button is handled; bindHomeFragment registers this activity as the home
      // view's click listener.
      case R.id.iv_notice:
        refreshNoticeState();
        break;
    }
  }

  final boolean isLaunchBlocked() {
    // True while the intro or splash covers the screen.
    return introShowing || splashShown;
  }

  private void setFullScreen(boolean isFullScreen) {
    if (isFullScreen) {
      getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    } else {
      getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
    if (AndroidVersion.supportsStatusBarTint()) {
      if (statusBarTint != null) {
        statusBarTint
            .setStatusBarTintResource(isFullScreen ? android.R.color.transparent : R.color.theme_color_primary);
      }
      // When leaving full screen, content_view is padded by the status bar height so it starts
      // below the tinted bar. Entering full screen does not remove that padding.
      if (!isFullScreen) {
        View contentView = findViewById(R.id.content_view);
        if (contentView != null) {
          contentView.setPadding(0, DisplayUtils.getStatusBarHeight(this), 0, 0);
        }
      }
    }
  }

  void resumeMainContent(Bundle savedInstanceState) {
    // Clears both blocking flags and fades out whichever overlay is still visible; either may be
    // null if it was never inflated.
    setFullScreen(false);
    introShowing = false;
    if (introView != null && introView.getVisibility() != View.GONE) {
      ViewAnimations.fadeOut(introView, 300L);
    }
    splashShown = false;
    if (splashView != null && splashView.getVisibility() != View.GONE) {
      ViewAnimations.fadeOut(splashView, 300L);
    }
    // Tabs come first, so refreshNoticeState can reach the home view and the intent has a fragment
    // to go to.
    setupTabsAndInit();
    registerReceivers();
    dispatchIntentToFragment();
  }

  private void setupTabsAndInit() {
    setupTabs();
  }

  private void registerReceivers() {
    // Reads the new-event flag before registering, so the home view shows the current state even
    // if no broadcast arrives.
    refreshNoticeState();

    IntentFilter intentFilter = new IntentFilter();
    intentFilter.addAction(NewEventManager.actionNewEvent);
    intentFilter.addAction(FeedbackActivity.ACTION_NEW_REPLY);
    intentFilter.addAction(IntentKeys.ACTION_PUSH_MESSAGE_UPDATED);
    LocalBroadcastManager.getInstance(this).registerReceiver(stateReceiver, intentFilter);

    StartupTasks startupTasks = new StartupTasks(uiHandler);
    startupTasks.startAll();
    uiHandler.postDelayed(new MainRefreshRunnable(this), 300L);
  }

  public void onEventMainThread(ActivateTask.ActivateResult result) {
    // Shown at once only when resumed and tabs exist. Otherwise it is kept for onResume,
    // overwriting any earlier pending value.
    if (!paused && tabHost != null) {
      showActivateToast(result.credit);
    } else {
      pendingActivateDays = result.credit;
    }
  }

  private void showActivateToast(int credit) {
    // One window is built lazily on tabHost and reused for later toasts until dismissActivateToast
    // drops it.
    if (activateToast == null) {
      activateToast = new ActivateToastWindow(tabHost);
    }

    String creditStr = TaskRuleManager.formatCash(credit);
    activateToast.setText(getString(R.string.activate_toast_text, creditStr));
    uiHandler.postDelayed(new MainLeftTaskRunnable(this), 500L);
  }

  private void dismissActivateToast() {
    if (activateToast != null) {
      activateToast.dismiss();
      activateToast = null;
    }
  }

  public void onEventMainThread(CheckInJob.CheckInResult result) {
    // Only SUCCESS results with a positive point count are shown or held; other statuses and zero
    // points are ignored.
    switch (result.status) {
      case SUCCESS:
        if (result.point > 0) {
          if (!paused && tabHost != null) {
            showCheckInToast(result.point);
          } else {
            pendingCheckInPoints = result.point;
          }
        }
        break;
    }
  }

  private void showCheckInToast(int point) {
    if (checkInToast == null) {
      checkInToast = new CheckinToastWindow(tabHost);
    }

    String pointStr = TaskRuleManager.formatPoint(point);
    String message = getString(R.string.check_in_success_tip, pointStr);
    checkInToast.setText(message);
    uiHandler.postDelayed(new MainRightTaskRunnable(this), 500L);
  }

  private void dismissCheckInToast() {
    if (checkInToast != null) {
      checkInToast.dismiss();
      checkInToast = null;
    }
  }

  private void fetchSplashConfig() {
    LaunchTaskExecutor.post(new MainInitRunnable(this), "splash_config");
  }

  private void fetchPresetConfig() {
    LaunchTaskExecutor.post(new MainStartupRunnable(this), "fetch_preset");
  }

  private void fetchOnlineConfig() {
    LaunchTaskExecutor.post(new MainActivityWarmupTask(this), "update_online_config");
  }

  final void refreshUserCenterBadge() {
    // The badge shows when there is an unread push message or a newer app version. It does nothing
    // until the user-center tab item exists.
    setUserCenterBadge(MessageManager.hasUnread() || UpdateManager.getInstance().hasNewVersion());
  }

  private void setUserCenterBadge(boolean showBadge) {
    if (userCenterTabItem != null) {
      userCenterTabItem.setNewTipVisible(showBadge);
    }
  }

  final void refreshFeedbackState() {
    // Caches the feedback flag from FeedbackActivity and pushes it to the home view through
    // setShowing; bindHomeFragment reapplies the cached value.
    feedbackUnread = FeedbackActivity.showInvalidIdentityIfNeeded();
    HomeView fragment = currentHomeFragment();
    if (fragment != null) {
      fragment.setShowing(feedbackUnread);
    }
  }

  final void refreshNoticeState() {
    // Same pattern as refreshFeedbackState, for the new-event flag and setConnecting.
    noticeUnread = NewEventManager.hasNewEvent();
    HomeView fragment = currentHomeFragment();
    if (fragment != null) {
      fragment.setConnecting(noticeUnread);
    }
  }

  final void bindHomeFragment() {
    // Reapplies both cached flags, and this activity as click listener, to a home fragment shown
    // after the flags were last pushed.
    HomeView fragment = currentHomeFragment();
    if (fragment != null) {
      fragment.setConnecting(noticeUnread);
      fragment.setShowing(feedbackUnread);
      fragment.setRightClickListener(this);
      fragment.setLeftClickListener(this);
    }
  }

  private HomeView currentHomeFragment() {
    Fragment fragment = currentFragment();
    // Null when the tab on screen is not a HomeView; flag updates made then only land in the
    // cached fields.
    if (fragment instanceof HomeView) {
      return (HomeView) fragment;
    }
    return null;
  }

  public void onEventMainThread(UpdateEvent event) {
    switch (event.type) {
      // Only type 1 triggers an update check; other types are ignored.
      case 1:
        UpdateChecker.checkIfNeeded();
        break;
    }
  }

  private View findOrInflate(int stubId, int layoutId) {
    // The first call inflates the stub, which removes it from the layout. Later calls find no stub
    // and look up the inflated view by layoutId, so layoutId must be the stub's inflated id.
    ViewStub stub = (ViewStub) findViewById(stubId);
    return stub != null ? stub.inflate() : findViewById(layoutId);
  }

  final void scheduleDelayedTasks() {
    // The refresh task runs on the next loop turn and the network task one second later.
    uiHandler.post(new MainActivityRefreshTask(this));
    uiHandler.postDelayed(new MainActivityNetworkTask(this), 1000L);
  }

  private void showSplashScreen() {
    setFullScreen(true);
    // Set before the view appears, so isLaunchBlocked is true from the start.
    splashShown = true;
    showSplashView();
    SplashManager.getDuration();
    SplashManager.increaseTodayCount();
  }

  private void clearWifiInfoOnLaunch() {
    // Only launcher starts clear the sticker keys; MAIN intents without the launcher category keep
    // them.
    if (getIntent().getCategories() != null &&
        getIntent().getCategories().contains(Intent.CATEGORY_LAUNCHER)) {
      WifiStickerManager.getInstance().clearKeys();
    }
  }

  private boolean hasSplashForLaunch() {
    if (getIntent().getCategories() != null &&
        getIntent().getCategories().contains(Intent.CATEGORY_LAUNCHER) &&
        SplashManager.isConfigReady()) {
      // Side effect: stores the picked file for showSplashView. A null pick means no splash, even
      // when the config is ready.
      splashImagePath = SplashManager.pickSplashFile();
      if (splashImagePath != null) {
        return true;
      }
    }
    return false;
  }

  private void showSplashView() {
    if (splashView == null) {
      // Inflated and given its listeners once; later calls only load a new image.
      splashView = (SplashView)
          findOrInflate(R.id.splash_stub, R.id.splash);
      splashView.setUiInitListener(uiInitListener);
      splashView.setCloseListener(new MainActivitySplashListener(this));
    }
    splashView.showImage("file://" + splashImagePath);
  }

  private void showIntroduction() {
    setFullScreen(true);
    introShowing = true;
    if (introView == null) {
      introView = findOrInflate(R.id.introduction_stub, R.id.introduction);
    }

    Workspace workspace = (Workspace) introView.findViewById(R.id.workspace);
    ViewGroup pointLayout = (ViewGroup) introView.findViewById(R.id.dots_layout);

    IntroPage[] pages = new IntroPage[] {
        new IntroPage(R.drawable.intro_01_image, R.string.intro_p1_title, 0),
        new IntroPage(R.drawable.intro_02_image, R.string.intro_p2_title, 0)
    };

    // One page per entry plus the final agreement page
    final int count = pages.length + 1;
    LayoutInflater inflater = getLayoutInflater();
    Bundle extras = null;
    // With two content pages count is 3, so this branch always runs here. The dots are shown at
    // page 0 of 3, with the margin passed in extras, which the snap listener reuses.
    if (count > 1) {
      pointLayout.setVisibility(View.VISIBLE);
      extras = new Bundle();
      extras.putInt("KEY_POINT_MARGIN",
          ResourceUtils.getDimensionPixelSize(R.dimen.intro_point_margin));
      Workspace.updateIndicator(pointLayout, count, 0, extras);
    }
    workspace.setSnapListener(new WorkspacePageListener(this, pointLayout, extras));
    workspace.setUIInitListener(uiInitListener);

    workspace.setExecuteWhileSnapOut(false);
    // Adds pages 0 and 1 from the array; the agreement page is added after the loop as the third
    // and last page.
    for (int i = 0; i < count - 1; i++) {
      View pageView = inflater.inflate(R.layout.introduction_item, workspace, false);
      workspace.addView(pageView);
      bindIntroPage(pages[i], pageView);
    }
    agreementAccepted = true;
    View pageView = inflater.inflate(R.layout.introduction_last_page, workspace, false);
    workspace.addView(pageView);
    CheckBox cbAgreement = (CheckBox) pageView.findViewById(R.id.cb_agreement);
    cbAgreement.setChecked(true);
    cbAgreement.setOnCheckedChangeListener(new MainCheckedChangeListener(this));
    TextView linkAgreement = (TextView) pageView.findViewById(R.id.link_agreement);
    linkAgreement.setText(Html.fromHtml(getString(R.string.intro_user_agreement)));
    ColorButton button1 = (ColorButton) pageView.findViewById(R.id.button1);
    ColorButton button2 = (ColorButton) pageView.findViewById(R.id.button2);
    MainClickListener listener = new MainClickListener(this);
    linkAgreement.setOnClickListener(listener);
    button1.setOnClickListener(listener);
    button2.setOnClickListener(listener);

    // The promo logo is looked up by name. An id of 0 means there is no such drawable in the
    // package, and the view keeps its layout image.
    int promoLogoId =
        getResources().getIdentifier("ic_promotion_logo", "drawable", getPackageName());
    if (promoLogoId != 0) {
      ((ImageView) introView.findViewById(R.id.promo_logo)).setImageResource(promoLogoId);
    }
  }

  private void bindIntroPage(IntroPage page, View pageView) {
    ImageView imageView = (ImageView) pageView.findViewById(R.id.image);
    // An OutOfMemoryError while decoding leaves the page without its image instead of ending the
    // activity.
    try {
      imageView.setImageResource(page.iconRes);
    } catch (OutOfMemoryError ignored) {
    }
    // A title id of 0 leaves the layout's title text unchanged.
    if (page.titleRes != 0) {
      TextView title = (TextView) pageView.findViewById(R.id.text1);
      title.setText(page.titleRes);
    }
  }

  private boolean shouldShowGuide() {
    // Defaults to true, so the guide shows until markGuideShown stores false under the same key.
    return Prefs.getBoolean(LAUNCH_GUIDE_KEY_PREFIX + LAUNCH_GUIDE_VERSION, true);
  }

  final void markGuideShown() {
    Prefs.putBoolean(LAUNCH_GUIDE_KEY_PREFIX + LAUNCH_GUIDE_VERSION, false);
  }

  public static Intent newIntent(Context context) {
    return new Intent(context, MainActivity.class);
  }

  /**
   * Drawable and string resource ids for one intro content page.
   */
  private static class IntroPage {

    final int iconRes;

    final int titleRes;

    final int extra;

    IntroPage(int iconRes, int titleRes, int extra) {
      this.iconRes = iconRes;
      this.titleRes = titleRes;
      this.extra = extra;
    }

  }

}
