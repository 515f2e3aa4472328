/*
 * Title bar with a menu icon and a notice icon, and this view handles clicks on both. The menu
 * icon toggles a popup menu that is built on first use, and its selections go to
 * ActionBarItemListener. The notice icon opens the online-configured event page in
 * EnhancedBrowserActivity. setMenuTipping keeps the menu icon's new-tip mark in step with the
 * feedback item's new-tip flag.
 */
package com.pelvevik.coolwifi.home;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.pelvevik.android.widget.popup.PopupMenuItem;
import com.pelvevik.coolwifi.BaseActivity;
import com.pelvevik.coolwifi.CoolWifi;
import com.pelvevik.coolwifi.EnhancedBrowserActivity;
import com.pelvevik.coolwifi.FeedbackActivity;
import com.pelvevik.coolwifi.R;
import com.pelvevik.coolwifi.WebBrowserActivity;
import com.pelvevik.coolwifi.config.OnlineConfig;
import com.pelvevik.coolwifi.event.NewEventManager;
import com.pelvevik.coolwifi.menu.PopupMenu;
import com.pelvevik.coolwifi.ui.TippingIconView;
import com.pelvevik.coolwifi.util.KeyboardUtils;
import com.pelvevik.coolwifi.util.ResourceUtils;

public class MainActionBarView extends RelativeLayout implements View.OnClickListener {

    private TippingIconView noticeIcon;
    TippingIconView menuIcon;
    private View.OnClickListener eventClickListener;

    private PopupMenu actionMenu;
    View.OnClickListener feedbackMenuListener;

    /**
     * Item ids passed to PopupMenu; MENU_ID_FEEDBACK is also used to find the feedback item again
     * in setMenuTipping.
     */
    private final int MENU_ID_NEARBY = 1;
    private final int MENU_ID_BARCODE = 2;
    private final int MENU_ID_RATE = 3;
    private final int MENU_ID_FEEDBACK = 4;

    private final int TIP_LIMIT = 100;

    public MainActionBarView(Context context) {
        super(context);
        setupAttributes(null, 0);
    }

    public MainActionBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupAttributes(attrs, 0);
    }

    public MainActionBarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setupAttributes(attrs, defStyle);
    }

    private void setupAttributes(AttributeSet attrs, int defStyle) {
        inflateViews();
    }

    /**
     * Both icons use this view as their click listener, and onClick tells them apart by view id.
     */
    private void inflateViews() {
        inflate(getContext(), R.layout.main_title_bar, this);
        menuIcon = (TippingIconView) findViewById(R.id.iv_menu);
        menuIcon.setOnClickListener(this);
        noticeIcon = (TippingIconView) findViewById(R.id.iv_notice);
        noticeIcon.setOnClickListener(this);
    }

    /**
     * Set the {@link View.OnClickListener} for the event button.
     */
    public void setOnEventButtonClickListener(View.OnClickListener listener) {
        eventClickListener = listener;
    }

    /**
     * Set the {@link View.OnClickListener} for the feedback menu item.
     */
    public void setOnFeedbackMenuClickListener(View.OnClickListener listener) {
        feedbackMenuListener = listener;
    }

    /**
     * Set the tipping status for notice icon.
     */
    public void setNoticeTipping(boolean isTipping) {
        noticeIcon.setNewTipVisible(isTipping);
    }

    /**
     * Set the tipping status for menu icon.
     */
    public void setMenuTipping(boolean isTipping) {
        menuIcon.setNewTipVisible(isTipping);
        // The menu is built here when needed, so the feedback item can be updated before the menu
        // is ever opened.
        ensureMenu();
        PopupMenuItem item = actionMenu.findItemById(MENU_ID_FEEDBACK);
        if (item != null) {
            // The menu is notified only when the flag actually changes, which avoids needless
            // redraws on repeated calls.
            if (item.isNewTip() != isTipping) {
                item.setNewTip(isTipping);
                actionMenu.notifyItemAdded(item);
            }
        }
    }

    public void dismissMenu() {
        // Builds the menu if needed and then toggles it, the same call the menu icon makes.
        ensureMenu();
        actionMenu.toggle();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_menu:
                ensureMenu();
                actionMenu.toggle();
                break;
            case R.id.iv_notice:
                // The page URL comes from the "event_page" online setting, with the string
                // resource as the fallback. The intent's target class is then replaced with
                // EnhancedBrowserActivity.
                Intent intent = WebBrowserActivity.createIntent(v.getContext(), ResourceUtils.getString(R.string.menu_event),
                        OnlineConfig.getString("event_page", ResourceUtils.getString(R.string.menu_event_url)),
                        true);
                intent.setClass(v.getContext(), EnhancedBrowserActivity.class);
                // The new-event flag is cleared and the optional listener is called with the
                // notice icon before the browser starts.
                NewEventManager.setHasNewEvent(false);
                if (eventClickListener != null) {
                    eventClickListener.onClick(noticeIcon);
                }
                startIntentWithAnim(intent);
                break;
        }
    }

    /**
     * Builds the menu only once. The feedback item's initial new-tip flag comes from
     * FeedbackActivity.showInvalidIdentityIfNeeded().
     */
    private void ensureMenu() {
        if (actionMenu == null) {
            actionMenu = new PopupMenu(menuIcon);
            actionMenu.addItem(MENU_ID_NEARBY, R.string.menu_nearby, R.drawable.icon_menu_location);
            actionMenu.addItem(MENU_ID_BARCODE, R.string.menu_barcode, R.drawable.icon_menu_scan);
            actionMenu.addItem(MENU_ID_RATE, R.string.menu_rate_us, R.drawable.icon_menu_comment);
            actionMenu.addItem(MENU_ID_FEEDBACK, R.string.menu_feedback, R.drawable.icon_menu_feedback)
                    .setNewTip(FeedbackActivity.showInvalidIdentityIfNeeded());

            actionMenu.setItemSelectListener(new ActionBarItemListener(this));
        }
    }

    void startIntentWithAnim(Intent intent) {
        // Nothing is started, and no animations are set, when the intent is null or no activity
        // can handle it.
        if (intent != null && KeyboardUtils.canResolve(CoolWifi.getAppContext(), intent)) {
            // Sets the slide-in and slide-out transitions through BaseActivity before the start,
            // so they apply to this launch.
            BaseActivity.setGlobalAnimations(R.anim.activity_slide_in_from_right,
                    R.anim.hold, R.anim.hold, R.anim.activity_slide_out_to_right);
            KeyboardUtils.startActivitySafely(getContext(), intent);
        }
    }
}
