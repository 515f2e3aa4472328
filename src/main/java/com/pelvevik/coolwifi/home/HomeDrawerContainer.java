/*
 * Wires the home screen's avatar, content wrapper, Wi-Fi list and Wi-Fi switch controller into a
 * DrawerContainer once inflation ends. It lays the avatar out taller than its slot, damps drag
 * scrolling, and switches between four modes through setMode. slideIn and slideOut animate the
 * content panel while they collapse or expand the avatar, each cancelling the other. They store a
 * callback in pendingCallback and mark cut-short runs in animationCancelled. showScanning and
 * showAccountState pair a slide with an avatar status.
 */
package com.pelvevik.coolwifi.home;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ExpandableListView;

import com.pelvevik.coolwifi.R;
import com.pelvevik.coolwifi.account.AccountSession;
import com.pelvevik.coolwifi.ui.animation.DrawerAnimationCallback;
import com.pelvevik.coolwifi.ui.drawer.DrawerContainer;
import com.pelvevik.coolwifi.wifi.WifiSwitchController;

public class HomeDrawerContainer extends DrawerContainer {

    /**
     * setMode accepts these values; any other value does nothing.
     */
    public static final int MODE_CLOSED = 0;

    public static final int MODE_OPEN = 1;

    public static final int MODE_LIST = 2;

    public static final int MODE_EMPTY = 3;

    private static final String TAG = "HomeDrawerContainer";
    private static final boolean DEBUG = false;

    HomeContentWrapper contentWrapper;

    AvatarView avatarView;

    WifiSwitchView wifiSwitchView;

    WifiSwitchController wifiEnabler;

    ExpandableListView wifiListView;

    View emptyView;

    View contentView;

    Animation slideInAnimation;
    Animation slideOutAnimation;

    /**
     * Container height minus the top drawer length, recomputed on changed layouts. It is 0 until
     * the first layout. For example, a height of 1000 and a drawer of 120 give 880.
     */
    int collapsedOffset;

    /**
     * Callback from the latest slideIn or slideOut call, replaced on every call, including with
     * null.
     */
    DrawerAnimationCallback pendingCallback;

    /**
     * Set to true whenever this class cuts short a running slide animation.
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
        // Android runs child onFinishInflate before the parent's, so the wrapper's list is already
        // set when it is read. setMode runs last because it uses the avatar, the switch controller
        // and the content view. collapsedOffset is still 0 then, so the avatar's maxHeight stays
        // as it is while avatar_min_height is non-negative.
        super.onFinishInflate();
        avatarView = (AvatarView) findViewById(R.id.avatar);
        contentWrapper = (HomeContentWrapper) findViewById(R.id.content_wrapper);
        contentView = findViewById(R.id.content);

        wifiListView = contentWrapper.getWifiListView();

        wifiSwitchView = (WifiSwitchView) findViewById(R.id.wifi_switch);
        wifiEnabler = new WifiSwitchController(getContext(), wifiSwitchView);

        int height = getResources().getDimensionPixelSize(R.dimen.top_drawer_height);
        setTopDrawerLength(height);
        setDrawer(contentWrapper);
        setMode(MODE_CLOSED);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int count = getChildCount();
        // Finds the avatar among the direct children and stretches its bottom by topDrawerLength.
        // For example, a 0–300 slot with a 120 drawer becomes 0–420.
        for (int i = 0; i < count; i++) {
            if (getChildAt(i) == avatarView) {
                avatarView.layout(avatarView.getLeft(),
                        avatarView.getTop(),
                        avatarView.getRight(),
                        avatarView.getBottom() + topDrawerLength);
                break;
            }
        }

        if (changed) {
            collapsedOffset = getHeight() - topDrawerLength;
        }
    }

    @Override
    protected float dampScroll(float offset) {
        // With t = (L − scrollY) / L, the offset is scaled by (8 − 7t³) / 8. At scrollY 0 (t = 1)
        // the scale is 1/8, at t = 0.5 it is about 0.89, and at scrollY = L it is 1. A zero drawer
        // length returns the offset unchanged and avoids dividing by zero.
        if (topDrawerLength != 0) {
            float t = (topDrawerLength - getScrollY()) / (float) topDrawerLength;
            offset *= (8 - 7 * t * t * t) * 0.125f;
        }
        return offset;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
    }

    public AvatarView getAvatarView() {
        return avatarView;
    }

    public WifiSwitchController getWifiEnabler() {
        return wifiEnabler;
    }

    public ExpandableListView getWifiListView() {
        return wifiListView;
    }

    public void onSwitchChanged(boolean on) {
    }

    public void onWifiStateChanged(boolean on) {
    }

    /**
     * Does nothing if a slide-in is already running. Any slide-out that has not ended is cancelled
     * and flagged. The animation is loaded once with SlideInListener, the drawer is disabled, and
     * the content is made visible before it starts. The avatar then collapses, with heightOffset
     * able to raise its maxHeight.
     */
    private void slideIn(DrawerAnimationCallback callback, int heightOffset) {
        if (slideInAnimation != null && slideInAnimation.hasStarted()
                && !slideInAnimation.hasEnded()) {
            return;
        }

        if (slideOutAnimation != null && !slideOutAnimation.hasEnded()) {
            slideOutAnimation.cancel();
            slideOutAnimation.reset();
            contentView.clearAnimation();
            animationCancelled = true;
        }

        if (slideInAnimation == null) {
            slideInAnimation = AnimationUtils.loadAnimation(
                    getContext(), R.anim.slide_in_from_bottom);
            slideInAnimation.setAnimationListener(new SlideInListener(this));
        }
        pendingCallback = callback;
        setDrawerEnabled(false);
        contentView.setVisibility(VISIBLE);
        contentView.startAnimation(slideInAnimation);

        avatarView.setExpanded(false, heightOffset);
    }

    /**
     * Mirrors slideIn, but leaves the content's visibility alone and expands the avatar, targeting
     * heightOffset when it is above minHeight.
     */
    private void slideOut(DrawerAnimationCallback callback, int heightOffset) {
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
            slideOutAnimation = AnimationUtils.loadAnimation(
                    getContext(), R.anim.slide_out_to_bottom);
            slideOutAnimation.setAnimationListener(new SlideOutListener(this));
        }
        pendingCallback = callback;
        setDrawerEnabled(false);
        contentView.startAnimation(slideOutAnimation);
        avatarView.setExpanded(true, heightOffset);
    }

    /**
     * Cancels whichever slide is mid-run, checking slide-in first. It then clears the content's
     * and the avatar's animations either way.
     */
    private void cancelAnimations() {
        if (slideInAnimation != null
                && slideInAnimation.hasStarted()
                && !slideInAnimation.hasEnded()) {
            slideInAnimation.cancel();
            slideInAnimation.reset();
            animationCancelled = true;
        } else if (slideOutAnimation != null
                && slideOutAnimation.hasStarted()
                && !slideOutAnimation.hasEnded()) {
            slideOutAnimation.cancel();
            slideOutAnimation.reset();
            animationCancelled = true;
        }
        contentView.clearAnimation();
        avatarView.cancelAnimations();
    }

    /**
     * 显示扫描WiFi的状态。
     */
    public void showScanning() {
        // The offset is collapsedOffset − 2 × drawer length; with 880 and 120 the avatar expands
        // toward 640. No callback is stored.
        slideOut(null, collapsedOffset - topDrawerLength * 2);
        avatarView.setStatus(AvatarView.AvatarState.SCANNING);
    }

    /**
     * 显示用户账户状态。
     */
    public void showAccountState() {
        // Slides the content in with AccountStateCallback and sets the avatar by login state.
        slideIn(new AccountStateCallback(this),
                collapsedOffset - topDrawerLength * 2);
        avatarView.setStatus(
                AccountSession.getInstance().isLoggedIn()
                        ? AvatarView.AvatarState.LOGGED_IN : AvatarView.AvatarState.LOGGED_OUT);
        refreshDrawer();
    }

    /**
     * Changes only the avatar's status, with no slide.
     */
    public void setScanningStatus() {
        avatarView.setStatus(AvatarView.AvatarState.SCANNING);
    }

    public void expandDrawer() {
        // Slides the content in, which collapses the avatar, and passes collapsedOffset as its
        // possible maxHeight.
        slideIn(null, collapsedOffset);
    }

    public void collapseDrawer() {
        slideOut(new CollapseCallback(this), collapsedOffset);
    }

    public void setMode(int mode) {
        // CLOSED and OPEN set the avatar to minimum height at once. LIST and EMPTY leave the
        // avatar's height alone and only swap the list and the empty view.
        switch (mode) {
            case MODE_CLOSED:
                // Closing stops every animation and resets the drawer first, so no running slide
                // can reshow the content after it is hidden.
                cancelAnimations();
                resetDrawer();
                setDrawerEnabled(false);
                avatarView.animateHeight(false, false, collapsedOffset);
                wifiEnabler.setVisible(true);
                contentView.setVisibility(View.GONE);
                avatarView.setStatus(
                        AccountSession.getInstance().isLoggedIn()
                                ? AvatarView.AvatarState.LOGGED_IN : AvatarView.AvatarState.LOGGED_OUT);
                break;
            case MODE_OPEN:
                setDrawerEnabled(true);
                avatarView.animateHeight(false, false, collapsedOffset);
                wifiEnabler.setVisible(false);
                contentView.setVisibility(View.VISIBLE);
                break;
            case MODE_LIST:
                setDrawerEnabled(true);
                wifiEnabler.setVisible(false);
                contentView.setVisibility(View.VISIBLE);
                onWifiStateChanged(false);
                hideEmptyView();
                wifiListView.setVisibility(View.VISIBLE);
                break;
            case MODE_EMPTY:
                setDrawerEnabled(true);
                wifiEnabler.setVisible(false);
                contentView.setVisibility(View.VISIBLE);
                onWifiStateChanged(false);
                wifiListView.setVisibility(View.GONE);
                showEmptyView();
                break;
            default:
                break;
        }
    }

    /**
     * The first show asks the wrapper for the empty view, which inflates its stub. Later shows
     * reuse the saved view.
     */
    private void showEmptyView() {
        if (emptyView == null) {
            emptyView = contentWrapper.getEmptyView();
        }
        emptyView.setVisibility(VISIBLE);
    }

    private void hideEmptyView() {
        // Before the empty view is first shown there is nothing to hide.
        if (emptyView != null) {
            emptyView.setVisibility(GONE);
        }
    }

}
