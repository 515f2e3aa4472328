/*
 * Profile tab showing the account's name, avatar, balance, level and check-in state above a child
 * menu fragment. Views are filled from AccountManager and UserCredits when created and on each
 * resume. EventBus events then refresh them: an Account change redraws everything and requests a
 * fresh UserInfoJob, whose result updates balance and level. Check-in results update the check-in
 * text, and update events toggle the settings badge. Taps open the edit page, settings, credits,
 * member center or the check-in page, sending logged-out users to login.
 */
package com.pelvevik.coolwifi.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.makeramen.RoundedImageView;
import com.pelvevik.coolwifi.BaseActivity;
import com.pelvevik.coolwifi.BaseFragment;
import com.pelvevik.coolwifi.CoolWifi;
import com.pelvevik.coolwifi.R;
import com.pelvevik.coolwifi.SettingsActivity;
import com.pelvevik.coolwifi.WebBrowserActivity;
import com.pelvevik.coolwifi.fragment.IntentHandler;
import com.pelvevik.coolwifi.task.CheckInJob;
import com.pelvevik.coolwifi.task.UserInfoJob;
import com.pelvevik.coolwifi.ui.TippingIconView;
import com.pelvevik.coolwifi.update.UpdateEvent;
import com.pelvevik.coolwifi.update.UpdateManager;
import com.pelvevik.coolwifi.util.KeyboardUtils;
import com.pelvevik.coolwifi.util.ResourceUtils;

public class UserInfoFragment extends BaseFragment
        implements View.OnClickListener, IntentHandler {

    public static final String FRAGMENT_TAG = "UserInfoFragment";

    // Intent 中该 key 对应的 value 指定要选中的子页面。
    private static final String KEY_FRAGMENT_TO_SELECT = "key_user_fragment_to_select";

    private static final boolean DEBUG = false;

    private TippingIconView mSettingButton;
    private ImageView mAvatarMark;
    private TextView mNameView;
    private RoundedImageView mAvatarView;
    private TextView mMoneyView;
    private TextView mCheckInView;
    private TextView mCheckInTitleView;
    private RatingBar mLevelBar;

    private DisplayImageOptions mImageOptions;

    private UserInfoMenuFragment mSubFragment;

    private View mRootView;

    /**
     * URL last handed to the image loader, used to skip reloading. A logout or a destroyed view
     * clears it, so the next load always runs.
     */
    private String mAvatarUrl;

    /**
     * True while a UserInfoJob from this fragment is queued; the UserInfoResult handler clears it,
     * so requests from here do not overlap.
     */
    private boolean mSynching = false;

    @Override
    public boolean handleIntent(Intent intent) {
        // Only a known tag counts as handled, and its extra is then removed so the same intent is
        // not acted on twice. The menu tag needs no action but is still handled. Any other tag
        // returns false and keeps the extra.
        boolean handled = false;

        if (intent != null) {
            String selectFragmentTag = intent.getStringExtra(KEY_FRAGMENT_TO_SELECT);
            if (!TextUtils.isEmpty(selectFragmentTag)) {
                switch (selectFragmentTag) {
                    case UserInfoEditFragment.FRAGMENT_TAG:
                        // 检查登录状态。如果没有登录则打开登录界面。
                        if (AccountManager.getInstance().isLoggedIn()) {
                            openEditPage();
                        } else {
                            AccountUtils.createLoginIntent(getActivity(), R.string.login_action_4_edit);
                        }
                        break;
                    case "UserInfoPart4MenuFragment":
                        break;
                    default:
                        return handled;
                }
                intent.removeExtra(KEY_FRAGMENT_TO_SELECT);
                handled = true;
            }
        }

        return handled;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 注册事件
        de.greenrobot.event.EventBus.getDefault().register(this, 2);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_user_info, container, false);
        bindViews(mRootView);
        setupChildFragment();
        // The child menu is attached before the header views are filled from the current login
        // state.
        refreshLoginState();

        return mRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        requestUserInfo();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Cached UserCredits values show on every resume; a later UserInfoResult overwrites them
        // with values from the server.
        refreshBalance(UserCredits.getCredit(), UserCredits.getPoint());
        updateSettingsTip(UpdateManager.getInstance().getUpdateInfo());
    }

    private void initImageOptions() {
        if (mImageOptions == null) {
            mImageOptions = new DisplayImageOptions.Builder()
                    .cacheOnDisk(true)
                    .cacheInMemory(true)
                    .showImageForEmptyUri(R.drawable.ic_default_portrait)
                    .showImageOnFail(R.drawable.ic_default_portrait)
                    .displayer(new com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer(0))
                    .build();
        }
    }

    private void bindViews(View contentView) {
        mLevelBar = (RatingBar) contentView.findViewById(R.id.level_icon);
        mSettingButton = (TippingIconView) contentView.findViewById(R.id.setting);
        mAvatarMark = (ImageView) contentView.findViewById(R.id.avatar_operate_mark);
        mAvatarView = (RoundedImageView) contentView.findViewById(R.id.biv_avatar);
        mNameView = (TextView) contentView.findViewById(R.id.tv_name);
        mMoneyView = (TextView) contentView.findViewById(R.id.tv_money);
        mCheckInView = (TextView) contentView.findViewById(R.id.tv_check_in);
        mCheckInTitleView = (TextView) contentView.findViewById(R.id.tv_check_in_hint);

        mAvatarView.setImageResource(R.drawable.ic_default_portrait);
        mAvatarView.setOnClickListener(this);
        mNameView.setOnClickListener(this);
        mSettingButton.setOnClickListener(this);
        contentView.findViewById(R.id.ll_money).setOnClickListener(this);
        contentView.findViewById(R.id.ll_point).setOnClickListener(this);
        contentView.findViewById(R.id.ll_check_in).setOnClickListener(this);

        // 设置LEVEL的图标tip
        mLevelBar.setNumStars(1);
        mLevelBar.setRating(0);
        // 设置提示图标的边距
        mSettingButton.setNewTipMargins(12, 16);
    }

    private void setupChildFragment() {
        // The menu is added only when the child manager lacks its tag, so a restored child is not
        // added twice. The tag must match the one handleIntent accepts.
        if (mSubFragment == null) {
            mSubFragment = new UserInfoMenuFragment();
        }

        FragmentManager fm = getChildFragmentManager();
        if (fm.findFragmentByTag("UserInfoPart4MenuFragment") == null) {
            fm.beginTransaction()
                    .add(R.id.fl_content, mSubFragment, "UserInfoPart4MenuFragment")
                    .commit();
        }
    }

    public void onEventMainThread(CheckInJob.CheckInResult result) {
        // SUCCESS redraws the check-in text. FAIL only shows a toast. CHECKED_IN shows a toast and
        // also redraws.
        switch (result.status) {
            case SUCCESS:
                refreshCheckInState();
                break;
            case FAIL:
                ResourceUtils.showToast(getActivity(), R.string.check_in_fail_tip);
                break;
            case CHECKED_IN:
                ResourceUtils.showToast(getActivity(), R.string.check_in_done_tip);
                refreshCheckInState();
                break;
            default:
                break;
        }
    }

    /**
     * 设置头像标记是否可见
     *
     * @param visible true 显示头像标记(已登录)， false 隐藏头像标记(未登录)
     */
    private void setAvatarMarkVisible(boolean visible) {
        int flag = visible ? View.VISIBLE : View.GONE;
        mAvatarMark.setVisibility(flag);
    }

    private void refreshLoginState() {
        setAvatarMarkVisible(AccountManager.getInstance().isLoggedIn());
        refreshCheckInState();
        refreshUserProfile(AccountManager.getInstance().getAccount());
    }

    /**
     * The _true title is used only when logged in and not yet checked in today; every other case
     * uses the _false title.
     */
    private void refreshCheckInState() {
        int textId;

        // 登录且未签到
        if (AccountManager.getInstance().isLoggedIn() && !UserCredits.isCheckedInToday()) {
            textId = R.string.menu_checked_in_title_true;
        } else {
            textId = R.string.menu_checked_in_title_false;
        }

        mCheckInTitleView.setText(textId);
        mCheckInView.setText(UserCredits.getCheckInTipText());
    }

    /**
     * The star count is at least one, so level 0 shows one empty star, while for example level 3
     * shows three full stars.
     */
    private void refreshBalance(int money, int point) {
        mMoneyView.setText(TaskRuleManager.formatCashPlain(money));

        int level = UserCredits.getLevel(point);
        mLevelBar.setNumStars(level > 0 ? level : 1);
        mLevelBar.setRating(level);
    }

    /**
     * Logged out, the header shows the login portrait and prompt. Logged in with a null account,
     * it still shows the anonymous name and, since the URL is then null, the default portrait.
     */
    private void refreshUserProfile(Account account) {
        String name = null;
        String avatarUrl = null;
        boolean diff = true;

        if (!AccountManager.getInstance().isLoggedIn()) {
            mAvatarUrl = null;
            mAvatarView.setImageResource(R.drawable.ic_portrait_login);
            mNameView.setText(R.string.account_click_login);
        } else {
            if (account != null) {
                name = account.getName();
                avatarUrl = account.getAvatar();
            }

            if (TextUtils.isEmpty(name)) {
                name = ResourceUtils.getString(R.string.location_anonymous);
            }
            mNameView.setText(name);

            // A reload is skipped only when both URLs are non-empty and equal; an empty URL on
            // either side always reaches the branch below.
            if (!TextUtils.isEmpty(mAvatarUrl) && !TextUtils.isEmpty(avatarUrl)) {
                if (mAvatarUrl.equals(avatarUrl)) {
                    diff = false;
                }
            }

            if (diff) {
                mAvatarUrl = avatarUrl;
                if (!TextUtils.isEmpty(avatarUrl)) {
                    initImageOptions();
                    com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(avatarUrl, mAvatarView, mImageOptions);
                } else {
                    mAvatarView.setImageResource(R.drawable.ic_default_portrait);
                }
            }
        }
    }

    /**
     * Skips when a job from here is still pending or the network is down; only the UserInfoResult
     * handler clears the pending flag.
     */
    private synchronized void requestUserInfo() {
        if (!mSynching && KeyboardUtils.isNetworkAvailable()) {
            mSynching = true;
            CoolWifi.addJob(new UserInfoJob());
        }
    }

    @Override
    public void onClick(View v) {
        Context context = v.getContext();
        Intent i = null;

        switch (v.getId()) {
            case R.id.biv_avatar:
            case R.id.tv_name:
                // 检查登录状态。如果没有登录则打开登录界面。
                if (AccountManager.getInstance().isLoggedIn()) {
                    openEditPage();
                } else {
                    // Logging in from the avatar or name passes no action text, unlike the level
                    // and check-in entries.
                    AccountUtils.createLoginIntent(context, null);
                }
                break;
            case R.id.setting:
                // 点击设置按钮.
                i = new Intent(getActivity(), SettingsActivity.class);
                break;
            case R.id.ll_money:
                // 点击余额按钮.
                i = new Intent(context, CreditShowActivity.class);
                break;
            case R.id.ll_point:
                // 点击等级按钮.
                // 检查登录.
                if (AccountManager.getInstance().isLoggedIn()) {
                    i = new Intent(context, MemberCenterActivity.class);
                } else {
                    AccountUtils.createLoginIntent(getActivity(), R.string.login_action_4_level_center);
                }
                break;
            case R.id.ll_check_in:
                // 点击签到按钮.
                // 检查登录.
                if (AccountManager.getInstance().isLoggedIn()) {
                    String url = buildUrl(R.string.menu_checkin_url);
                    String title = ResourceUtils.getString(R.string.menu_checkin);
                    i = WebBrowserActivity.createIntent(context, title, url, true);
                    // The browser intent keeps its title, URL and flag extras, but its target
                    // class is switched to CheckInActivity.
                    i.setClass(context, CheckInActivity.class);
                } else {
                    AccountUtils.createLoginIntent(context, R.string.login_action_4_check_in);
                }
                break;
            default:
                break;
        }

        // Slide animations are set only for activities started here; the edit page and login paths
        // do not set them.
        if (i != null) {
            startActivity(i);
            BaseActivity.setGlobalAnimations(R.anim.activity_slide_in_from_right,
                    R.anim.hold,
                    R.anim.hold,
                    R.anim.activity_slide_out_to_right);
        }
    }

    private String buildUrl(int resId) {
        StringBuilder builder = new StringBuilder();
        builder.append("http://").append(CoolWifi.apiHost);
        builder.append(ResourceUtils.getString(resId));
        return builder.toString();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // 解注册EVENT BUS
        try {
            de.greenrobot.event.EventBus.getDefault().unregister(this);
        } catch (Throwable ignored) {
            // ignored
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // A recreated view starts with the default portrait, so clearing the URL makes the next
        // refresh load the avatar again.
        mAvatarUrl = null;
        mRootView = null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are passed on to AccountManager so its own flows can react to them.
        AccountManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 处理账号信息变更事件.
     *
     * @param account 封装了登录信息的对象.
     */
    public void onEventMainThread(Account account) {
        // Redraws everything, then asks the server for the new account's balance.
        refreshLoginState();
        requestUserInfo();
    }

    /**
     * 处理 UserInfoJob 的结果。
     *
     * @param result 网络获取用户信息的结果
     */
    public void onEventMainThread(UserInfoJob.UserInfoResult result) {
        // A failed result or a missing profile leaves the balance as it was, but the pending flag
        // is cleared in either case so later requests can run.
        if (result.success && result.profile != null) {
            ExtendedUserAccount profile = result.profile;
            refreshBalance(profile.getFirstCount(), profile.getSecondCount());
        }
        mSynching = false;
    }

    /**
     * 处理升级事件。
     *
     * @param event UpdateEvent
     */
    public void onEventMainThread(UpdateEvent event) {
        if (event != null) {
            updateSettingsTip(event.updateInfo);
        }
    }

    /**
     * Called from onResume and from update events; the badge shows only when info is non-null and
     * its a field is true.
     */
    void updateSettingsTip(com.umeng.update.o info) {
        if (mSettingButton != null) {
            boolean visible = info != null && info.a;
            mSettingButton.setNewTipVisible(visible);
        }
    }

    private void openEditPage() {
        startActivity(new Intent(getActivity(), UserInfoEditActivity.class));
    }
}
