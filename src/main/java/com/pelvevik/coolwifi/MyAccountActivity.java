/*
 * Shows the user's account page: a profile header with nickname, portrait, credit and rank, plus
 * either a login panel or a menu list, each inflated lazily from a ViewStub. onResume rebuilds the
 * page from cached AccountManager and UserCredits state through refreshPage and queues a
 * UserInfoJob. That job's result arrives through the default EventBus and replaces the cached
 * credit and the marked-WiFi count. checkIn queues a CheckInJob, and the CheckInResult event shows
 * a toast and resets the sign-in button. The activity registers with the bus in onCreate,
 * unregisters in onDestroy, and uses mCreditLoading so it queues at most one credit sync at a
 * time.
 */
package com.pelvevik.coolwifi;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.makeramen.RoundedImageView;
import com.pelvevik.android.widget.ColorButton;
import com.pelvevik.coolwifi.account.Account;
import com.pelvevik.coolwifi.account.AccountManager;
import com.pelvevik.coolwifi.account.ExtendedUserAccount;
import com.pelvevik.coolwifi.account.LoginListener;
import com.pelvevik.coolwifi.account.UserCredits;
import com.pelvevik.coolwifi.task.CheckInJob;
import com.pelvevik.coolwifi.task.UserInfoJob;
import com.pelvevik.coolwifi.ui.BaseItemAdapter;
import com.pelvevik.android.widget.actionbar.ActionBar;
import com.pelvevik.android.widget.actionbar.ActionBarItem;
import com.pelvevik.coolwifi.util.KeyboardUtils;
import com.pelvevik.coolwifi.util.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

public class MyAccountActivity extends BaseActivity {
    private static final String TAG = "MyAccountActivity";
    private static final boolean DEBUG = false;

    /**
     * Menu item ids: ID_LOTTERY through ID_SUBSCRIBE go in the first section of the menu list, and
     * ID_ACCOUNT_SETTINGS goes in a separate settings section after a spacer.
     */
    private static final int ID_LOTTERY = 0;
    private static final int ID_CREDIT_BOARD = 1;
    private static final int ID_MARKED_WIFI = 2;
    private static final int ID_SUBSCRIBE = 3;
    private static final int ID_ACCOUNT_SETTINGS = 4;

    /**
     * Ranks above this are capped on screen, so rank 150 shows as "99+".
     */
    private static final int MAX_DISPLAY_COUNT = 99;

    private ActionBar mActionBar;

    private View mPortraitLayout;
    private RoundedImageView mPortrait;
    private TextView mNickNameView;
    private TextView mCreditRankView;
    private TextView mSummaryView;

    private ColorButton mSignInButton;

    private View mLoginView;

    private View mAlreadyLoginView;

    private ActionBarItem mEditMenuItem;

    private com.nostra13.universalimageloader.core.DisplayImageOptions mImageOptions;

    /**
     * Kept so refreshPage can toggle the lottery tip and updateMarkedCount can rewrite the summary
     * in place; both stay null until setupMenuList runs.
     */
    private MenuItem mLotteryItem;
    private MenuItem mMarkedWifiItem;
    /**
     * Created in setupMenuList, so it stays null until the logged-in view has been inflated as a
     * ListView; every use checks for null.
     */
    com.a.a.a.a_2 mMenuAdapter;

    AccountManager mAccountManager;
    de.greenrobot.event.EventBus mEventBus;

    /**
     * Set when a credit sync is queued and cleared only when a UserInfoResult arrives, whether
     * it succeeded or not.
     */
    private boolean mCreditLoading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setActivityAnimations(R.anim.activity_slide_in_from_right,
                R.anim.hold, R.anim.hold,
                R.anim.activity_slide_out_to_right);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_my_account);
        mAccountManager = AccountManager.getInstance();

        // Portraits are cached on disk but not in memory, and the fade-in displayer runs for 0 ms.
        mImageOptions = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder().cacheOnDisk(true).cacheInMemory(false)
                .displayer(new com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer(0)).build();

        initViews();

        mEventBus = de.greenrobot.event.EventBus.getDefault();
        // Registration follows initViews, so the onEventMainThread handlers, which write to these
        // views, only run once the views exist.
        mEventBus.register(this);
    }

    private void initViews() {
        mActionBar = (ActionBar) findViewById(R.id.title_bar);
        mActionBar.setOnItemClickListener(new ActionBarItemListener(this));

        mPortraitLayout = findViewById(R.id.portrait_layout);
        mPortraitLayout.setOnClickListener(mMenuClickListener);

        mPortrait = (RoundedImageView) findViewById(R.id.portrait);
        mSignInButton = (ColorButton) findViewById(R.id.sign_in_button);
        mSignInButton.setOnClickListener(mMenuClickListener);

        mNickNameView = (TextView) findViewById(R.id.my_nick_name);
        mCreditRankView = (TextView) findViewById(R.id.my_credit_rank);
        mSummaryView = (TextView) findViewById(R.id.my_summary);
    }

    private void updateProfile(Account accountInfo) {
        String nickName = null;
        String portraitUrl = null;
        // The nickname and portrait fall back to defaults when logged out, when accountInfo is
        // null, or when the field is empty, so a logged-in account with an empty name still shows
        // the anonymous label.
        if (mAccountManager.isLoggedIn() && accountInfo != null) {
            nickName = accountInfo.getName();
            portraitUrl = accountInfo.getAvatar();
        }

        mNickNameView.setText(TextUtils.isEmpty(nickName) ?
                ResourceUtils.getString(R.string.location_anonymous) : nickName);

        if (!TextUtils.isEmpty(portraitUrl)) {
            com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(accountInfo.getAvatar(), mPortrait, mImageOptions);
        } else {
            mPortrait.setImageResource(R.drawable.ic_default_portrait);
        }
    }

    /**
     * Example: credit 25000 and rank 3 give a summary built from "2.5W" and rank text "3"; a rank
     * of 0 or below shows the failure text instead.
     */
    private void updateCredit(int credit, int rank) {
        mSummaryView.setText(ResourceUtils.formatString(R.string.my_credit_view_socre,
                new Object[]{MyCreditActivity.CreditItem.formatCredit(credit)}));

        if (rank > 0) {
            String rankString = rank > MAX_DISPLAY_COUNT ?
                    String.valueOf(MAX_DISPLAY_COUNT) + "+" : String.valueOf(rank);
            mCreditRankView.setText(rankString);
        } else {
            mCreditRankView.setText(R.string.my_credit_view_rank_fail);
        }
    }

    private void updateSignInButton(boolean canCheckIn) {
        mSignInButton.setText(canCheckIn ? R.string.check_in_todo : R.string.check_in_done);
        mSignInButton.setBackgroundColor(ResourceUtils.getColor(
                canCheckIn ? R.color.mycredit_view_rank_text_color : R.color.share_borad_line_bg));
    }

    private void updateEditMenu(boolean login) {
        if (login) {
            // The item is created once and reused, so removeItem receives the same instance that
            // addItem was given.
            if (mEditMenuItem == null) {
                mEditMenuItem = new ActionBarItem(this, 0, R.string.account_info_edit);
            }
            mActionBar.addItem(mEditMenuItem);
        } else if (mEditMenuItem != null) {
            mActionBar.removeItem(mEditMenuItem);
        }
    }

    /**
     * Called on every resume; it rebuilds the page from cached state before any network result
     * arrives.
     */
    private void refreshPage() {
        boolean login = mAccountManager.isLoggedIn();
        if (mAccountManager.isLoggedIn()) {
            // showLoggedIn runs first because its first call inflates the menu list, and that is
            // what creates mLotteryItem and mMenuAdapter for the checks below.
            showLoggedIn();
            if (mLotteryItem != null) {
                // The new-tip dot on the lottery row follows UserCredits.hasLotteryChance(), and
                // notifyDataSetChanged makes getView reread the flag.
                mLotteryItem.showTip = UserCredits.hasLotteryChance();
                if (mMenuAdapter != null) {
                    mMenuAdapter.notifyDataSetChanged();
                }
            }
        } else {
            showLoggedOut();
        }

        // The cached credit and rank are shown at once. The queued sync replaces them when its
        // UserInfoResult arrives.
        fetchCredit();
        updateCredit(UserCredits.getCredit(), UserCredits.getRank());

        updateProfile(mAccountManager.getAccount());

        // login was read before the view switch; the edit item is added for a logged-in user and
        // removed otherwise.
        updateEditMenu(login);
    }

    /**
     * Swaps the stubbed panels and titles the bar for a logged-in user; showLoggedOut does the
     * reverse.
     */
    final void showLoggedIn() {
        hideLoginView();
        showAlreadyLoginView();

        int title = R.string.activity_my_account;

        mActionBar.setTitle(title);
    }

    final void showLoggedOut() {
        hideAlreadyLoginView();
        showLoginView();

        int title = R.string.activity_account_login;

        mActionBar.setTitle(title);
    }

    @Override
    protected void onResume() {
        super.onResume();

        refreshPage();

        // The button is derived on each resume from the cached daily flag rather than from any
        // earlier button state.
        updateSignInButton(!UserCredits.isCheckedInToday());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            mEventBus.unregister(this);
        } catch (Throwable t) {}
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded to AccountManager after the base class has seen them.
        mAccountManager.onActivityResult(requestCode, resultCode, data);
    }

    private void showLoginView() {
        // The view is inflated and wired only once; later calls reuse the cached view and just
        // make it visible. All three auth buttons share mMenuClickListener.
        if (mLoginView == null) {
            mLoginView = inflateStub(R.id.login_stub, R.id.login_view);
            if (mLoginView != null) {
                mLoginView.findViewById(R.id.qq_auth)
                        .setOnClickListener(mMenuClickListener);
                mLoginView.findViewById(R.id.weibo_auth)
                        .setOnClickListener(mMenuClickListener);
                mLoginView.findViewById(R.id.kuwifi_auth)
                        .setOnClickListener(mMenuClickListener);
            }
        }
        if (mLoginView != null) {
            mLoginView.setVisibility(View.VISIBLE);
        }
    }

    private void hideLoginView() {
        if (mLoginView != null) {
            mLoginView.setVisibility(View.GONE);
        }
    }

    private void showAlreadyLoginView() {
        if (mAlreadyLoginView == null) {
            mAlreadyLoginView = inflateStub(
                    R.id.already_login_stub, R.id.already_login_view);
            // setupMenuList runs only when the inflated view is a ListView; otherwise the menu
            // fields stay null and later updates skip them.
            if (mAlreadyLoginView instanceof ListView) {
                setupMenuList((ListView) mAlreadyLoginView);
            }
        }
        if (mAlreadyLoginView != null) {
            mAlreadyLoginView.setVisibility(View.VISIBLE);
        }
    }

    private void hideAlreadyLoginView() {
        if (mAlreadyLoginView != null) {
            mAlreadyLoginView.setVisibility(View.GONE);
        }
    }

    // Inflates the stub on first use, otherwise returns the already inflated view.
    private View inflateStub(int stubId, int viewId) {
        // ViewStub.inflate replaces the stub in the hierarchy, so on later calls stubId finds
        // nothing and the inflated view is looked up by viewId.
        ViewStub stub = (ViewStub) findViewById(stubId);
        return stub != null ? stub.inflate() : findViewById(viewId);
    }

    /**
     * Field initialisers run before onCreate, so this listener already exists when initViews
     * attaches it to the portrait layout and the sign-in button.
     */
    private final View.OnClickListener mMenuClickListener = new ProfileClickListener(this);

    final MenuClickListener mMenuListener = new MenuItemListener(this);

    final LoginListener mAccountListener = new AccountChangeListener(this);

    /**
     * A posted Account refreshes the header straight from the event and starts a credit sync
     * unless one is already in flight.
     */
    public void onEventMainThread(Account accountInfo) {
        updateProfile(accountInfo);
        fetchCredit();
    }

    public void onEventMainThread(UserInfoJob.UserInfoResult result) {
        if (result.success && result.profile != null) {
            ExtendedUserAccount userInfo = result.profile;
            // The result carries no rank, so the cached UserCredits rank is kept; getFirstCount
            // feeds the credit and getThirdCount the marked count.
            updateCredit(userInfo.getFirstCount(), UserCredits.getRank());
            updateMarkedCount(userInfo.getThirdCount());
        }
        mCreditLoading = false;
    }

    public void onEventMainThread(CheckInJob.CheckInResult result) {
        // Each handled status shows its toast and then redraws the button from UserCredits. Any
        // other status returns without touching the button, which leaves the done state that
        // checkIn set.
        switch (result.status) {
            case SUCCESS:
                ResourceUtils.showToast(this,
                        ResourceUtils.formatString(R.string.check_in_score_tips,
                                new Object[]{result.point}));
                break;
            case FAIL:
                ResourceUtils.showToast(this, R.string.check_in_fail_tips);
                break;
            case CHECKED_IN:
                ResourceUtils.showToast(this, R.string.check_in_done_tips);
                break;
            default:
                return;
        }
        updateSignInButton(!UserCredits.isCheckedInToday());
    }

    /**
     * Builds the logged-in menu: the lottery, credit board, marked WiFi and subscribe rows, then a
     * spacer of list_section_margin height, then the account settings row, all passed to
     * mMenuAdapter in that order.
     */
    private void setupMenuList(ListView listView) {
        if (listView == null) {
            return;
        }
        mMenuAdapter = new com.a.a.a.a_2();

        List<MenuItem> items = new ArrayList<MenuItem>();
        mLotteryItem = new MenuItem(ID_LOTTERY, R.drawable.ic_menu_lottery,
                R.string.menu_lottery, null, false);
        items.add(mLotteryItem);
        items.add(new MenuItem(ID_CREDIT_BOARD, R.drawable.ic_user_credit,
                R.string.my_credit_board, null, false));

        // The marked-WiFi summary starts from the cached count and is rewritten by
        // updateMarkedCount when a UserInfoResult arrives.
        String summary = ResourceUtils.formatString(R.string.user_info_marked_number,
                new Object[]{UserCredits.getMarkNum()});
        mMarkedWifiItem = new MenuItem(ID_MARKED_WIFI, R.drawable.ic_user_marked_wifi,
                R.string.user_info_marked_wifi, summary, false);
        items.add(mMarkedWifiItem);

        items.add(new MenuItem(ID_SUBSCRIBE, R.drawable.ic_user_subscribe,
                R.string.menu_subscribe, null, false));
        mMenuAdapter.a(new MenuAdapter(this, items));

        View spaceView = new View(this);
        // A plain View placed in a ListView needs AbsListView.LayoutParams to set its row height.
        spaceView.setLayoutParams(new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT,
                ResourceUtils.getDimensionPixelSize(R.dimen.list_section_margin)));

        mMenuAdapter.a(spaceView);

        List<MenuItem> settings = new ArrayList<MenuItem>();
        settings.add(new MenuItem(ID_ACCOUNT_SETTINGS, R.drawable.ic_user_account_settings,
                R.string.account_settings, null, false));
        mMenuAdapter.a(new MenuAdapter(this, settings));

        listView.setAdapter(mMenuAdapter);
        listView.setOnItemClickListener(new MenuItemClickListener(this));
    }

    /**
     * Changes the existing MenuItem rather than rebuilding the list, so notifying the adapter is
     * enough for the row to show the new count.
     */
    private void updateMarkedCount(int count) {
        if (mMarkedWifiItem != null) {
            mMarkedWifiItem.summary = ResourceUtils.formatString(R.string.user_info_marked_number,
                    new Object[]{count});
        }
        if (mMenuAdapter != null) {
            mMenuAdapter.notifyDataSetChanged();
        }
    }

    // Starts a credit sync unless one is already running or the network is down.
    private void fetchCredit() {
        if (!mCreditLoading && KeyboardUtils.isNetworkConnected()) {
            mCreditLoading = true;
            CoolWifi.addJob(new UserInfoJob());
        }
    }

    /**
     * The button switches to the done state as soon as the job is queued. The CheckInResult
     * handler later resets it from !UserCredits.isCheckedInToday().
     */
    final void checkIn() {
        // With no network nothing is queued, and the button keeps its current state.
        if (!KeyboardUtils.isNetworkConnected()) {
            ResourceUtils.showToast(this, R.string.toast_network_not_connected);
            return;
        }
        CoolWifi.addJob(new CheckInJob(true));

        updateSignInButton(false);
    }

    public interface MenuClickListener {
        void onMenuItemClick(MenuItem menuItem);
    }

    /**
     * A mutable row model: summary and showTip change after construction and are read by
     * MenuAdapter.getView on each redraw. The icon and title are resolved from resources once, in
     * the constructor.
     */
    static final class MenuItem {
        int id;

        Drawable icon;
        String title;
        String summary;
        boolean showTip;

        public MenuItem(int id, int iconRes, int titleRes, String summary, boolean showTip) {
            this.id = id;
            this.icon = ResourceUtils.getDrawable(iconRes);
            this.title = ResourceUtils.getString(titleRes);
            this.summary = summary;
            this.showTip = showTip;
        }
    }

    private static class MenuAdapter extends BaseItemAdapter<MenuItem> {

        public MenuAdapter(Context context, List<MenuItem> items) {
            super(context, items);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are inflated once and their views cached in a MenuViewHolder tag; recycled rows
            // skip inflation and only rebind. A null summary leaves the right-side text empty.
            if (convertView == null) {
                convertView = getInflater()
                        .inflate(R.layout.account_menu_list_item, parent, false);

                MenuViewHolder holder = new MenuViewHolder();
                holder.title = (TextView) convertView.findViewById(R.id.title);
                holder.newTip = convertView.findViewById(R.id.new_tip);
                holder.rightArrow = (TextView) convertView.findViewById(R.id.right_arrow);

                convertView.setTag(holder);
            }

            MenuViewHolder holder = (MenuViewHolder) convertView.getTag();
            if (holder != null) {
                MenuItem menuItem = getItem(position);
                if (menuItem != null) {
                    holder.title.setText(menuItem.title);
                    holder.title.setCompoundDrawablesWithIntrinsicBounds(menuItem.icon, null, null, null);
                    holder.newTip.setVisibility(menuItem.showTip ? View.VISIBLE : View.GONE);
                    holder.rightArrow.setText(menuItem.summary);
                }
            }

            return convertView;
        }
    }

    private static final class MenuViewHolder {
        TextView title;
        View newTip;
        TextView rightArrow;
    }
}
