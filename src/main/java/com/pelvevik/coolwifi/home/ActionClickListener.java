/*
 * Handles a tap on an item in the connection menu for the access point that is currently
 * connected. Menu ids 1, 3, 4 and 5 build an Intent through WifiActions. Ids 2, 6 and 7 act
 * directly on the WifiInfoView. When an Intent was built and can be started, the global activity
 * animations are set and the menu is dismissed only after the transition time. Every other
 * outcome, including having no connected access point, dismisses the menu at once.
 */
package com.pelvevik.coolwifi.home;

import android.content.Context;
import android.content.Intent;

import com.pelvevik.coolwifi.BaseActivity;
import com.pelvevik.coolwifi.R;
import com.pelvevik.coolwifi.menu.MenuItem2;
import com.pelvevik.coolwifi.menu.MenuItemView;
import com.pelvevik.coolwifi.menu.OnMenuItemClickListener;
import com.pelvevik.coolwifi.util.KeyboardUtils;
import com.pelvevik.coolwifi.util.ResourceUtils;
import com.pelvevik.coolwifi.wifi.AccessPoint;
import com.pelvevik.coolwifi.wifi.WifiController;
import com.pelvevik.coolwifi.wifi.share.WifiActions;

class ActionClickListener implements OnMenuItemClickListener {
    /**
     * The WifiInfoView that owns the menu. In onItemClick the parameter named view shadows this
     * field, so the code reaches it as this.view.
     */
    final WifiInfoView view;
    /**
     * Chooses the branch for menu id 2: true calls cancelComment, false calls showComment and
     * keeps the result.
     */
    final boolean compact;
    /**
     * Only used for the canStartActivity check; the Intents themselves are built from
     * this.view.getContext().
     */
    final Context context;

    ActionClickListener(WifiInfoView view, boolean compact, Context context) {
        this.view = view;
        this.compact = compact;
        this.context = context;
    }

    @Override
    public void onItemClick(MenuItemView view, MenuItem2 item) {
        // With no connected access point, no action can run, so the menu is closed and nothing
        // else happens.
        AccessPoint ap = WifiController.getInstance().getConnectedAccessPoint();
        if (ap == null) {
            this.view.dismissMenu();
            return;
        }

        // Stays null for ids 2, 6, 7 and unknown ids, so those paths fall through to the immediate
        // dismissMenu at the end.
        Intent intent = null;
        switch (item.getId()) {
            case 1:
                intent = WifiActions.createSignalDetectionIntent(this.view.getContext(), ap);
                break;
            case 2:
                // A stored comment is withdrawn; otherwise the comment panel opens and is kept in
                // view.queryTask.
                if (compact) {
                    WifiActions.cancelComment(
                            this.view.getContext(), ap);
                } else {
                    this.view.queryTask = WifiActions.showComment(
                            this.view.getContext(), ap);
                }
                break;
            case 3:
                intent = WifiActions.createPortalIntent(
                        this.view.getContext(), ap);
                break;
            case 4:
                intent = WifiActions.createDetailIntent(
                        this.view.getContext(), ap);
                break;
            case 5:
                intent = WifiActions.createReportIntent(
                        this.view.getContext(), ap);
                break;
            case 6:
                this.view.showLoginDialog(ap);
                break;
            case 7:
                this.view.pendingDialog = WifiActions
                        .createPendingDialog(this.view.getContext(), ap);
                break;
            default:
                break;
        }
        // Both conditions must hold before the animations are set and the delayed reset is posted;
        // otherwise the menu is closed immediately.
        if ((intent != null) && KeyboardUtils.canStartActivity(context, intent)) {
            // 顺利打开页面，重置Menu
            BaseActivity
                    .setGlobalAnimations(
                            R.anim.activity_slide_in_from_right,
                            R.anim.hold,
                            R.anim.hold,
                            R.anim.activity_slide_out_to_right);
            // The wait is the transition animation duration plus 200 ms. For example, a duration
            // of 300 gives 500 ms, so the menu does not vanish while the slide animation is still
            // running.
            int delay = ResourceUtils
                    .getInteger(R.integer.activity_transition_anim_duration) + 200;
            // Posted on the view's handler; ViewResetTask later calls dismissMenu on the same
            // WifiInfoView.
            this.view.handler.postDelayed(
                    new ViewResetTask(ActionClickListener.this),
                    delay);
        } else {
            this.view.dismissMenu();
        }
    }
}
