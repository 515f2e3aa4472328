/*
 * The home screen drawer, which ties together an avatar header, the content wrapper with the wifi
 * list or empty view, and a BlinkSwitch driven by a WifiEnabler. setState moves between idle,
 * enabling, list and empty. showContent and hideContent slide the content in or out while the
 * avatar expands or shrinks, keeping a pendingAction for the SlideInListener and SlideOutListener
 * they attach. onLayout computes collapsedOffset, which later calls pass as avatar padding, and
 * scrolling resizes the spacer under the switch.
 */
package com.pelvevik.coolwifi.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ExpandableListView;

import com.pelvevik.coolwifi.R;
import com.pelvevik.coolwifi.account.AccountManager;
import com.pelvevik.coolwifi.ui.action.DrawerAction;
import com.pelvevik.coolwifi.ui.drawer.DrawerContainer;
import com.pelvevik.coolwifi.wifi.WifiEnabler;

public class HomeDrawerContainer extends DrawerContainer {

    /**
     * States accepted by setState; any other value is ignored.
     */
    public static final int STATE_IDLE = 0;
    public static final int STATE_ENABLING = 1;
    public static final int STATE_LIST = 2;
    public static final int STATE_EMPTY = 3;

    private static final String TAG = "HomeDrawerContainer";
    private static final boolean DEBUG = false;

    AvatarView avatarView;
    HomeContentWrapper contentWrapper;
    View contentView;
    ExpandableListView wifiListView;
    BlinkSwitch wifiSwitch;
    WifiEnabler wifiEnabler;

    View emptyView;
    Animation slideInAnimation;
    Animation slideOutAnimation;
    View wifiSwitchBottom;

    /**
     * Base height of the spacer under the switch, read from a dimension resource.
     */
    int bottomMargin;
    /**
     * Space left below the top drawer after the switch and its margin; 0 until the first layout.
     */
    int collapsedOffset;
    /**
     * Action stored for the slide listeners; null when a slide has no follow-up.
     */
    DrawerAction pendingAction;
    /**
     * Set whenever a running slide is cut short; the slide listeners can read it.
     */
    boolean animationCancelled = false;

    public HomeDrawerContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public HomeDrawerContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeDrawerContainer(Context context) {
        super(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        avatarView = (AvatarView) findViewById(R.id.avatar);
        contentWrapper = (HomeContentWrapper) findViewById(R.id.content_wrapper);
        contentView = findViewById(R.id.content);

        wifiListView = contentWrapper.getWifiListView();

        wifiSwitch = (BlinkSwitch) findViewById(R.id.wifi_switch);
        wifiEnabler = new WifiEnabler(getContext(), wifiSwitch);
        int topDrawerHeight = getResources().getDimensionPixelSize(R.dimen.top_drawer_height);
        setTopDrawerLength(topDrawerHeight);
        setDrawer(contentWrapper);

        wifiSwitchBottom = findViewById(R.id.wifi_switch_bottom);
        bottomMargin = getResources().getDimensionPixelSize(R.dimen.wifi_switch_bottom_margin);
        // Runs last because the idle state uses every view found above; collapsedOffset is still 0
        // here, as no layout has run yet.
        setState(STATE_IDLE);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {
        super.onLayout(changed, l, t, r, b);
        int childCount = getChildCount();

        for (int i = 0; i < childCount; ++i) {
            View child = getChildAt(i);
            // Stretches the avatar down by the top drawer length after the normal layout; if the
            // avatar is not a direct child, nothing changes.
            if (child == avatarView) {
                int offset = topDrawerLength;
                avatarView.layout(
                        avatarView.getLeft(),
                        avatarView.getTop(),
                        avatarView.getRight(),
                        avatarView.getBottom() + offset);
                break;
            }
        }

        // For example, a height of 1200, a drawer length of 200, a switch of 100 and a margin of
        // 40 give 860.
        collapsedOffset = getHeight() - topDrawerLength
                - wifiSwitch.getHeight() - bottomMargin;
    }

    // Scales the drag distance by how far the top drawer is currently scrolled.
    @Override
    protected float adjustDragDistance(float x) {
        // The division needs a nonzero length. The factor is (8 - 7·ratio³)/8: at scrollY 0 the
        // ratio is 1, so an 80 px drag moves 10 px; at ratio 0.5 the factor is about 0.89; when
        // fully scrolled (ratio 0) the drag is unchanged.
        if (topDrawerLength != 0) {
            float ratio = (float) (topDrawerLength - getScrollY()) / topDrawerLength;
            x *= (8.0f - ratio * (7.0f * ratio * ratio)) * 0.125f;
        }
        return x;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt)
    {
        super.onScrollChanged(l, t, oldl, oldt);
        if (wifiSwitchBottom != null) {
            // The spacer shrinks as the view scrolls: with a margin of 40 and a length of 200, it
            // is 240 at t 0, 190 at t 50 and 40 at t 200.
            wifiSwitchBottom.getLayoutParams().height =
                    bottomMargin + topDrawerLength - t;
            wifiSwitchBottom.requestLayout();
        }
    }

    public AvatarView getAvatarView() {
        return avatarView;
    }

    public WifiEnabler getWifiEnabler() {
        return wifiEnabler;
    }

    public ExpandableListView getWifiListView() {
        return wifiListView;
    }

    private void setBottomSpacing(int extra) {
        wifiSwitchBottom.getLayoutParams().height = bottomMargin + extra;

        wifiSwitchBottom.requestLayout();
    }

    private void resetBottomSpacing() {
        wifiSwitchBottom.getLayoutParams().height = bottomMargin;

        wifiSwitchBottom.requestLayout();
    }

    private void showContent(DrawerAction pendingAction, int topPadding) {
        // A slide-in already running is left to finish.
        if (slideInAnimation != null && slideInAnimation.hasStarted()
                && !slideInAnimation.hasEnded()) {
            return;
        }
        // A slide-out that has not ended is stopped and cleared so the slide-in replaces it.
        if (slideOutAnimation != null && !slideOutAnimation.hasEnded()) {
            slideOutAnimation.cancel();
            slideOutAnimation.reset();
            contentView.clearAnimation();
            animationCancelled = true;
        }
        if (slideInAnimation == null) {
            slideInAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_from_bottom);
            slideInAnimation.setAnimationListener(new SlideInListener(this));
        }
        this.pendingAction = pendingAction;
        // Dragging stays off during the slide, and the content must be visible for the slide-in to
        // be seen.
        setDrawerEnabled(false);
        contentView.setVisibility(View.VISIBLE);
        contentView.startAnimation(slideInAnimation);
        avatarView.expand(false, topPadding);
    }

    private void hideContent(DrawerAction pendingAction, int topPadding) {
        if (slideOutAnimation != null && slideOutAnimation.hasStarted()
                && !slideOutAnimation.hasEnded()) {
            return;
        }
        if (slideInAnimation != null && !slideInAnimation.hasEnded()) {
            slideInAnimation.cancel();
            slideInAnimation.reset();
            contentView.clearAnimation();
            animationCancelled = true;
        }
        if (slideOutAnimation == null) {
            slideOutAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_out_to_bottom);
            slideOutAnimation.setAnimationListener(new SlideOutListener(this));
        }
        this.pendingAction = pendingAction;
        setDrawerEnabled(false);
        // The enabler goes idle as soon as the content starts to leave.
        wifiEnabler.setIdle(true);
        contentView.startAnimation(slideOutAnimation);
        avatarView.expand(true, topPadding);
    }

    private void cancelAnimations() {
        // At most one slide is cancelled, with the slide-in checked first; the content and avatar
        // animations are cleared either way.
        if (slideInAnimation != null && slideInAnimation.hasStarted()
                && !slideInAnimation.hasEnded()) {
            slideInAnimation.cancel();
            slideInAnimation.reset();
            animationCancelled = true;
        } else if (slideOutAnimation != null && slideOutAnimation.hasStarted()
                && !slideOutAnimation.hasEnded()) {
            slideOutAnimation.cancel();
            slideOutAnimation.reset();
            animationCancelled = true;
        }
        contentView.clearAnimation();
        avatarView.cancelAnimations();
    }

    public void showScanning() {
        // With a collapsedOffset of 860 and a length of 200, the avatar padding is 460; the spacer
        // also grows by one drawer length.
        hideContent(null, collapsedOffset - topDrawerLength * 2);
        setBottomSpacing(topDrawerLength);
        avatarView.setStatus(AvatarView.AvatarState.SCANNING);
    }

    public void showLoggedState() {
        // Stores an OpenWifiCallback as the pending action, picks the avatar status from the login
        // state and then shows the drawer.
        showContent(new OpenWifiCallback(this), collapsedOffset - topDrawerLength * 2);
        avatarView.setStatus(AccountManager.getInstance().isLoggedIn()
                ? AvatarView.AvatarState.LOGGED_IN : AvatarView.AvatarState.LOGGED_OUT);
        showDrawer();
    }

    public void setScanning() {
        avatarView.setStatus(AvatarView.AvatarState.SCANNING);
    }

    public void collapse() {
        // Slides the content in with no follow-up action, using collapsedOffset as the avatar
        // padding.
        showContent(null, collapsedOffset);
    }

    public void expand() {
        // Slides the content out and keeps a CloseWifiCallback as the pending action.
        hideContent(new CloseWifiCallback(this), collapsedOffset);
    }

    public void setState(int state) {
        switch (state) {
            case STATE_IDLE:
                // Idle stops any slide first, then resets and disables the drawer, hides the
                // content and restores the base spacer height.
                cancelAnimations();

                resetDrawer();
                setDrawerEnabled(false);
                avatarView.updateHeight(true, false, collapsedOffset);
                wifiEnabler.setIdle(true);
                resetBottomSpacing();
                contentView.setVisibility(View.GONE);
                avatarView.setStatus(AccountManager.getInstance().isLoggedIn()
                        ? AvatarView.AvatarState.LOGGED_IN : AvatarView.AvatarState.LOGGED_OUT);
                break;

            case STATE_ENABLING:
                // Enabling shows the content and lets the drawer drag while the enabler is active.
                setDrawerEnabled(true);
                avatarView.updateHeight(false, false, collapsedOffset);
                wifiEnabler.setIdle(false);
                contentView.setVisibility(View.VISIBLE);
                break;

            case STATE_LIST:
                setDrawerEnabled(true);
                contentView.setVisibility(View.VISIBLE);
                onDrawerClosing(false);
                // List and empty differ only in which of the list and the empty view is visible,
                // which is what HomeContentWrapper.hasContent checks.
                hideEmptyView();
                wifiListView.setVisibility(View.VISIBLE);
                break;

            case STATE_EMPTY:
                setDrawerEnabled(true);
                contentView.setVisibility(View.VISIBLE);
                onDrawerClosing(false);
                wifiListView.setVisibility(View.GONE);
                showEmptyView();
                break;
        }
    }

    private void showEmptyView() {
        // Caches the wrapper's view, which is itself inflated on its first request.
        if (emptyView == null) {
            emptyView = contentWrapper.getEmptyView();
        }
        emptyView.setVisibility(View.VISIBLE);
    }

    private void hideEmptyView() {
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
    }

    public void onDrawerStateChanged(boolean opened) {
    }

    public void onDrawerClosing(boolean partially) {
    }

}
