/*
 * Shows the account screen's menu of orders, marked Wi-Fi, invitations, tasks, messages and
 * subscriptions, plus an invite button labelled with the task 1 cash reward. Menu items are built
 * in onCreate and handed to a MenuView in onCreateView, so onCreate must run first. A
 * UserInfoReceiver, registered from onCreate to onDestroy, calls refreshMenu when push messages
 * change; refreshMenu copies MessageManager's count into the message item's badge and redraws.
 * Most entries and the invite button need login and otherwise hand off to
 * AccountUtils.createLoginIntent with an action-specific message.
 */
package com.pelvevik.coolwifi.account;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.pelvevik.coolwifi.BaseActivity;
import com.pelvevik.coolwifi.BaseFragment;
import com.pelvevik.coolwifi.MyInviteActivity;
import com.pelvevik.coolwifi.MyMarksActivity;
import com.pelvevik.coolwifi.R;
import com.pelvevik.coolwifi.discovery.SubscribeManageActivity;
import com.pelvevik.coolwifi.market.OrderListActivity;
import com.pelvevik.coolwifi.menu.MenuItem2;
import com.pelvevik.coolwifi.menu.MenuItemView;
import com.pelvevik.coolwifi.menu.MenuView;
import com.pelvevik.coolwifi.menu.OnMenuItemClickListener;
import com.pelvevik.coolwifi.push.MessageManager;
import com.pelvevik.coolwifi.push.PushMessageActivity;
import com.pelvevik.coolwifi.share.InviteActivity;
import com.pelvevik.coolwifi.util.IntentKeys;

import java.util.ArrayList;

public class UserInfoMenuFragment extends BaseFragment implements View.OnClickListener {

    static final String TAG = "UserInfoPart4MenuFragment";

    /**
     * These ids only select the action in MenuItemListener's switch.
     */
    private static final int ID_ORDER = 1;
    private static final int ID_MARKED_WIFI = 2;
    private static final int ID_INVITE = 3;
    private static final int ID_SUBSCRIBE = 4;
    private static final int ID_MESSAGE = 5;
    private static final int ID_TASK = 6;

    private ArrayList<MenuItem2> menuItems;
    private MenuView menuAdapter;

    private MenuItem2 taskMenuItem;
    /**
     * Kept so refreshMenu can set this item's badge count.
     */
    private MenuItem2 messageMenuItem;

    /**
     * Created with the fragment and registered in onCreate rather than with the view, so
     * broadcasts can arrive while no view exists.
     */
    private BroadcastReceiver receiver = new UserInfoReceiver(this);

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initMenuItems();
        // Pairs with unregisterReceiver in onDestroy.
        registerReceiver();
    }

    /**
     * Items are built with getActivity(), so this needs the attached activity that onCreate
     * provides.
     */
    private void initMenuItems() {
        menuItems = new ArrayList<>();
        menuItems.add(new MenuItem2(getActivity(), ID_ORDER,
                R.string.user_info_order, R.drawable.icon_uc_order));
        menuItems.add(new MenuItem2(getActivity(), ID_MARKED_WIFI,
                R.string.user_info_marked_wifi, R.drawable.icon_uc_wifi));
        menuItems.add(new MenuItem2(getActivity(), ID_INVITE,
                R.string.user_info_invite, R.drawable.icon_uc_invite));
        taskMenuItem = new MenuItem2(getActivity(), ID_TASK,
                R.string.menu_my_task, R.drawable.icon_uc_task);
        menuItems.add(taskMenuItem);
        messageMenuItem = new MenuItem2(getActivity(), ID_MESSAGE,
                R.string.user_info_message, R.drawable.icon_uc_message);
        menuItems.add(messageMenuItem);
        menuItems.add(new MenuItem2(getActivity(), ID_SUBSCRIBE,
                R.string.user_info_subscribe, R.drawable.icon_uc_subscribe));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_user_info_part_4_menu, container, false);
        menuAdapter = new MenuView(getActivity(), menuItems,
                new MenuItemListener(), false);
        ViewGroup svMenu = (ViewGroup) rootView.findViewById(R.id.sv_menu);
        svMenu.addView(menuAdapter.getView());

        rootView.findViewById(R.id.ll_invite).setOnClickListener(this);

        // With no task 1 rule, or a zero maximum, cashDesc is empty and invite_button_text gets an
        // empty amount.
        String cashDesc = TaskRuleManager.getInstance().getCashText(TaskRuleManager.TASK_TYPE_1);
        TextView tvInvite = (TextView) rootView.findViewById(R.id.tv_invite);
        tvInvite.setText(getString(R.string.invite_button_text, cashDesc));

        // Sets the badge count before the first draw.
        refreshMenu();

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        onResumeRefresh();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver();
        // Nulled so a late refreshMenu skips redrawing through a destroyed adapter.
        menuAdapter = null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_invite:
                // Logged-out users get the login flow with the invite reason instead of
                // InviteActivity.
                if (AccountManager.getInstance().isLoggedIn()) {
                    startActivity(new Intent(getActivity(), InviteActivity.class));
                } else {
                    AccountUtils.createLoginIntent(getActivity(), R.string.login_action_4_invite);
                }
                break;
        }
    }

    /**
     * Package-visible so UserInfoReceiver can call it; with no view, the adapter null check skips
     * the redraw.
     */
    final void refreshMenu() {
        updateMessageBadge();

        if (menuAdapter != null) {
            menuAdapter.refresh(false);
        }
    }

    private void updateMessageBadge() {
        // Null until onCreate builds the items.
        if (messageMenuItem != null) {
            messageMenuItem.tipCount = MessageManager.getInstance().getCount();
        }
    }

    private void onResumeRefresh() {
    }

    private final class MenuItemListener implements OnMenuItemClickListener {

        @Override
        public void onItemClick(MenuItemView view, MenuItem2 item) {
            // Stays null when login is needed, so only the login flow runs and no animations are
            // set.
            Intent intent = null;
            switch (item.getId()) {
                case ID_ORDER:
                    if (AccountManager.getInstance().isLoggedIn()) {
                        intent = new Intent(getActivity(), OrderListActivity.class);
                    } else {
                        AccountUtils.createLoginIntent(getActivity(), R.string.login_action_4_order);
                    }
                    break;
                case ID_MARKED_WIFI:
                    if (AccountManager.getInstance().isLoggedIn()) {
                        intent = new Intent(getActivity(), MyMarksActivity.class);
                    } else {
                        AccountUtils.createLoginIntent(getActivity(), R.string.login_action_4_marks);
                    }
                    break;
                case ID_INVITE:
                    if (AccountManager.getInstance().isLoggedIn()) {
                        intent = new Intent(getActivity(), MyInviteActivity.class);
                    } else {
                        AccountUtils.createLoginIntent(getActivity(), R.string.login_action_4_invite_view);
                    }
                    break;
                case ID_TASK:
                    if (AccountManager.getInstance().isLoggedIn()) {
                        intent = new Intent(getActivity(), UserTaskActivity.class);
                    } else {
                        AccountUtils.createLoginIntent(getActivity(), R.string.login_action_4_task);
                    }
                    break;
                // The message list is the only entry that opens without login.
                case ID_MESSAGE:
                    intent = new Intent(getActivity(), PushMessageActivity.class);
                    break;
                case ID_SUBSCRIBE:
                    if (AccountManager.getInstance().isLoggedIn()) {
                        intent = new Intent(getActivity(), SubscribeManageActivity.class);
                    } else {
                        AccountUtils.createLoginIntent(getActivity(), R.string.login_action_4_subscribe);
                    }
                    break;
            }

            if (intent != null) {
                startActivity(intent);
                // Set only after an activity was started from this menu.
                BaseActivity.setGlobalAnimations(R.anim.activity_slide_in_from_right, R.anim.hold,
                        R.anim.hold, R.anim.activity_slide_out_to_right);
            }
        }
    }

    private void registerReceiver() {
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver,
                new IntentFilter(IntentKeys.ACTION_PUSH_MESSAGE_UPDATED));
    }

    private void unregisterReceiver() {
        // Any Throwable from unregistering is ignored, so onDestroy finishes clearing menuAdapter.
        try {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
        } catch (Throwable ignored) {
        }
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // Exit transitions use the hold animation; enter transitions keep the default.
        if (!enter) {
            return AnimationUtils.loadAnimation(getActivity(), R.anim.hold);
        } else {
            return super.onCreateAnimation(transit, enter, nextAnim);
        }
    }
}
