/*
 * Hosts the push message list and its edit mode. The activity holds the custom action bar and a
 * single fragment found by tag. The fragment loads pages of messages through background tasks and
 * feeds them into PushMessageAdapter. It also switches the action bar, the delete bar and swipe
 * handling between normal and edit mode. Listener classes in this package call back into the
 * fragment's package-visible fields and methods, and background results return through its
 * handler. While editing, the back key only leaves edit mode; otherwise leaving the screen opens
 * the main activity.
 */
package com.pelvevik.coolwifi.push;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.pelvevik.android.util.BackgroundExecutor;
import com.pelvevik.android.widget.actionbar.ActionBar;
import com.pelvevik.android.widget.actionbar.ActionBarItem;
import com.pelvevik.android.widget.pullrefresh.PullToRefreshBase;
import com.pelvevik.coolwifi.BaseActivity;
import com.pelvevik.coolwifi.BaseFragment;
import com.pelvevik.coolwifi.CoolWifi;
import com.pelvevik.coolwifi.MainActivity;
import com.pelvevik.coolwifi.R;
import com.pelvevik.coolwifi.notification.NotificationHelper;
import com.pelvevik.coolwifi.ui.CustomDialog;
import com.pelvevik.coolwifi.ui.SwipeDeleteListener;
import com.pelvevik.coolwifi.ui.pullrefresh.PullToRefreshListViewWithEmpty;
import com.pelvevik.coolwifi.util.IntentKeys;
import com.pelvevik.coolwifi.util.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

public class PushMessageActivity extends BaseActivity {
    /**
     * Intent extra key. A detail screen started with this extra set to true does not reopen this
     * list when it finishes.
     */
    static final String EXTRA_MESSAGE_FROM_LIST = "EXTRA_MESSAGE_FROM_LIST";
    private PushMessageFragment fragment;
    private ActionBar actionBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_with_single_fragment_container);

        actionBar = (ActionBar) findViewById(R.id.title_bar);
        actionBar.setTitle(R.string.push_message_empty_title);

        // Looking the fragment up by tag first reuses the one the fragment manager restored after
        // recreation, instead of adding a second copy.
        fragment = (PushMessageFragment) getSupportFragmentManager().findFragmentByTag("PushMessageFragment");
        if (fragment == null) {
            fragment = new PushMessageFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, fragment, "PushMessageFragment").commit();
        }
    }

    @Override
    public void onBackPressed() {
        if (fragment != null) {
            // 编辑模式下返回键只退出编辑模式
            if (fragment.handleBackInEdit()) {
                return;
            }
        }
        // Leaving the list outside edit mode starts the main activity before finishing this one.
        Intent intent = new Intent(CoolWifi.getAppContext(), MainActivity.class);
        startActivity(intent);
        super.onBackPressed();
    }

    void setActionBarTitle(String title) {
        if (actionBar != null) {
            actionBar.setTitle(title);
        }
    }

    public static class PushMessageFragment extends BaseFragment {
        private static final String TAG = "PushMessageFragment";

        /**
         * Messages per page. resetSelectionState reloads when fewer than this many remain in the
         * list.
         */
        private static final int PAGE_SIZE = 20;

        private LocalBroadcastManager localBroadcastManager;
        private Vibrator vibrator;

        /**
         * Android vibration pattern of alternating off and on durations in milliseconds, starting
         * with a delay. It plays once because vibrate is called with repeat index -1.
         */
        private static final long[] VIBRATE_PATTERN = new long[] {50L, 50L, 10L, 0L};

        private static final int TYPE_NORMAL = 0;
        private static final int TYPE_EDIT = 1;
        private static final int TYPE_DELETE = 2;

        /**
         * Reset to zero by resetSelectionState.
         */
        int checkedCount = 0;
        int selectedCount = 0; // 已经勾选的总个数
        /**
         * Set by resetSelectionState to the adapter's message count.
         */
        int lastCount = 0; // 上一屏加载后列表的消息数
        /**
         * Set by loadNextPage from the adapter's display count. showEditActions only offers the
         * edit item while this is positive.
         */
        int totalCount;
        /**
         * Drives the title: a positive value shows the count, and zero or less shows the plain
         * title.
         */
        int unreadCount;

        List<String> pendingIds = new ArrayList<>();

        /**
         * Target for results posted by the adapter callbacks. Its pending messages are dropped in
         * onDestroyView.
         */
        Handler handler = new ActivityHandler(this);
        PushMessageAdapter adapter;
        PullToRefreshListViewWithEmpty listView;
        private RelativeLayout deleteLayout;
        private ImageView deleteImage;
        private ActionBar actionBar;
        private ActionBarItem editAction;
        ActionBarItem selectAllAction;
        SwipeDeleteListener scrollTouchHelper;

        private BroadcastReceiver messageReceiver = new MessageReceiver(this);

        /**
         * 私信下拉刷新与上拉加载数据监听
         */
        private PullToRefreshBase.OnRefreshListener<ListView> refreshListener
                = new RefreshListener(this);

        /**
         * Swipe callback handed to SwipeDeleteListener in onCreateView.
         */
        private SwipeDeleteListener.SwipeCallback selectionListener = new PushMessageListener(this);

        /**
         * 处于编辑状态时，如果返回键被点击，需要退出编辑模式且不退出页面。
         *
         * @return true 表示本次返回键已被消耗
         */
        boolean handleBackInEdit() {
            boolean consume = false;
            if (adapter != null) {
                if (adapter.isEditMode()) {
                    exitEditMode();
                    consume = true;
                }
            }
            return consume;
        }

        private ActionBar getParentActionBar() {
            if (getActivity() instanceof PushMessageActivity) {
                return ((PushMessageActivity) getActivity()).actionBar;
            }
            return null;
        }

        /**
         * Adds the edit item only when the list has messages. It also re-binds the action bar's
         * item clicks to CancelSelectionListener, which is what enters edit mode from that item.
         */
        final void showEditActions() {
            if (editAction != null && totalCount > 0) {
                actionBar.addItem(editAction);
                actionBar.setOnItemClickListener(new CancelSelectionListener(this));
            }
        }

        final void hideEditActions() {
            if (editAction != null) {
                actionBar.removeItem(editAction);
            }
        }

        /**
         * Needs onCreateView to have run, since it uses the list, adapter and delete bar directly.
         * firstSelection is the position pre-checked by a long press, or -1 for none.
         */
        void enterEditMode(int firstSelection) {
            // Paging by scroll stays off until exitEditMode turns it back on.
            listView.setScrollLoadEnabled(false);
            adapter.setEditMode(true);
            vibrator.vibrate(VIBRATE_PATTERN, -1);
            deleteLayout.setVisibility(View.VISIBLE);
            // markReadAt ignores negative positions, so -1 checks nothing.
            adapter.markReadAt(firstSelection);
            // The select-all item replaces the edit item and starts unchecked each time. The up
            // icon becomes a cancel icon whose click leaves edit mode, and item clicks go to
            // SelectAllListener.
            if (actionBar != null) {
                actionBar.setUpIcon(R.drawable.icon_push_message_cancel_edit);
                actionBar.setBackOnClickListener(new ExitEditClickListener(this));
                selectAllAction.setChecked(false);
                hideEditActions();
                actionBar.addItem(selectAllAction);
                actionBar.setOnItemClickListener(new SelectAllListener(this));
            }
            if (firstSelection >= 0) {
                selectedCount++;
            }
            // 如果列表中总数就是只有一条，则直接更新全选为勾选状态
            if (adapter.getMessageCount() == 1) {
                updateSelectAll(true);
            }
            updateSelectedCount();
            if (scrollTouchHelper != null) {
                scrollTouchHelper.setSwipeEnabled(true);
            }
        }

        /**
         * Reverses enterEditMode. selectedCount is reset here directly rather than through the
         * selection listener.
         */
        final void exitEditMode() {
            listView.setScrollLoadEnabled(true);
            selectedCount = 0;
            // Edit mode is cleared before selectAll(false), so the adapter unchecks every message
            // without calling onAllChecked on the listener.
            adapter.setEditMode(false);
            adapter.selectAll(false);
            deleteLayout.setVisibility(View.GONE);
            if (actionBar != null) {
                actionBar.setTitle(R.string.push_message_empty_title);
                actionBar.setUpIcon(R.drawable.ic_actionbar_up);
                actionBar.setBackOnClickListener(new BackClickListener(this));
                if (selectAllAction != null) {
                    actionBar.removeItem(selectAllAction);
                    actionBar.setTag(false);
                    selectAllAction.setChecked(false);
                    setSelectTitle(R.string.push_message_select_all);
                }
                // Puts the edit item back, which again needs totalCount above zero.
                showEditActions();
            }
            if (scrollTouchHelper != null) {
                scrollTouchHelper.setSwipeEnabled(false);
            }
        }

        /**
         * Only updates the select-all item; the caller changes the adapter's checked flags
         * separately.
         */
        void updateSelectAll(boolean all) {
            selectAllAction.setChecked(all);
            setSelectTitle(all ? R.string.cancel : R.string.push_message_select_all);
        }

        private void setSelectTitle(int titleRes) {
            if (selectAllAction != null) {
                selectAllAction.setTitle(titleRes);
                if (actionBar != null) {
                    actionBar.refreshItems();
                }
            }
        }

        /**
         * The title counts selectedCount in edit mode and 1 otherwise. Both dialog buttons share
         * one listener, which acts only on the positive button.
         */
        final void confirmDelete() {
            DialogInterface.OnClickListener dialogStateChangeListener
                    = new DeleteConfirmListener(this);
            String title = ResourceUtils.getString(R.string.push_message_delete_items,
                    adapter.isEditMode() ? selectedCount : 1);
            new CustomDialog.Builder(getActivity())
                    .setTitle(title)
                    .setCommitButtonRes(R.string.ok, dialogStateChangeListener)
                    .setCancelButtonRes(R.string.cancel, dialogStateChangeListener)
                    .setCanceledOnTouchOutside(false)
                    .create()
                    .show();
        }

        /**
         * Rewrites the title with the selected count. The delete bar and its icon are enabled only
         * when at least one message is checked.
         */
        final void updateSelectedCount() {
            if (actionBar != null) {
                actionBar.setTitle(ResourceUtils.getString(R.string.push_message_has_selected,
                        selectedCount));
            }
            if (selectedCount == 0) {
                deleteLayout.setEnabled(false);
                deleteImage.setEnabled(false);
            } else {
                deleteLayout.setEnabled(true);
                deleteImage.setEnabled(true);
            }
        }

        /**
         * After the list changes, stores its size in lastCount. When fewer than PAGE_SIZE messages
         * remain, it loads the next page without appending. For example, with 20 listed and 6
         * deleted, 14 remain, so loadNextPage(false) runs.
         */
        final void resetSelectionState() {
            checkedCount = 0;
            lastCount = adapter.getMessageCount();
            if (adapter.getMessageCount() < PAGE_SIZE) {
                loadNextPage(false);
            }
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            localBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
            vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);

            // Created once per fragment instance. enterEditMode and exitEditMode add and remove
            // this same item.
            selectAllAction = new ActionBarItem(getActivity(), 0,
                    R.string.push_message_select_all);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                Bundle savedInstanceState) {
            View contentView = inflater.inflate(R.layout.fragment_push_message, container, false);
            listView = (PullToRefreshListViewWithEmpty) contentView.findViewById(R.id.message_list);

            // Only loading by scrolling is used; pull-down refresh stays off.
            listView.setPullRefreshEnabled(false);
            listView.setScrollLoadEnabled(true);
            listView.setOnRefreshListener(refreshListener);

            // Clearing both click listeners leaves the header and footer loading views inert.
            listView.getHeaderLoadingLayout().setOnClickListener(null);

            listView.getFooterLoadingLayout().setOnClickListener(null);

            listView.getEmptyView().setIcon(R.drawable.ic_location_smile);
            listView.getEmptyView().setText(R.string.push_message_empty);

            ListView rl = listView.getRefreshableView();
            rl.setVerticalScrollBarEnabled(true);
            rl.setCacheColorHint(0);
            rl.setSelector(R.drawable.transparent);
            rl.setFooterDividersEnabled(false);
            rl.setDivider(ResourceUtils.getDrawable(R.drawable.divider_drawable));
            rl.setDividerHeight(ResourceUtils.getDimensionPixelSize(R.dimen.list_divider_height));

            // LoadCallback receives the adapter's checkbox and select-all events.
            adapter = new PushMessageAdapter(getActivity(), new LoadCallback(this));
            rl.setAdapter(adapter);
            scrollTouchHelper = new SwipeDeleteListener(rl, selectionListener);
            scrollTouchHelper.mode = 2;
            rl.setOnTouchListener(scrollTouchHelper);
            rl.setOnItemLongClickListener(new ItemLongClickListener(this));

            deleteLayout = (RelativeLayout) contentView.findViewById(R.id.delete_relative);
            deleteImage = (ImageView) contentView.findViewById(R.id.delete_image);
            deleteLayout.setOnClickListener(new DeleteClickListener(this));

            // Must run after the activity's onCreate has found its action bar. Under another
            // activity this is null, and the action bar steps elsewhere are skipped.
            actionBar = getParentActionBar();
            editAction = new ActionBarItem(getActivity(), 0, R.string.edit);

            // Registered here and unregistered in onDestroyView, so update broadcasts are only
            // received while the view exists.
            localBroadcastManager.registerReceiver(messageReceiver,
                    new IntentFilter(IntentKeys.ACTION_PUSH_MESSAGE_UPDATED));
            return contentView;
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);

            loadFirstPage();

            // Opening the list dismisses every notification posted through NotificationHelper.
            NotificationHelper.getInstance().cancelAll();
        }

        @Override
        public void onStop() {
            super.onStop();
            // Stops any edit-mode vibration that is still playing when the screen stops.
            if (vibrator != null) {
                vibrator.cancel();
            }
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();

            // Unregistering before the broadcast below keeps this fragment from receiving its own
            // update notice.
            localBroadcastManager.unregisterReceiver(messageReceiver);

            // Clears MessageManager's store and its unread flag before telling other receivers
            // that messages changed.
            adapter.refreshStore();

            localBroadcastManager.sendBroadcast(
                    new Intent(IntentKeys.ACTION_PUSH_MESSAGE_UPDATED));
            // Drops pending handler messages so that queued results do not reach the destroyed
            // views.
            handler.removeCallbacksAndMessages(null);
        }

        /**
         * 在后台加载指定ID的私信
         */
        void loadMessageById(long messageId) {
            BackgroundExecutor.execute(new LoadMessageTask(this, messageId));
        }

        private void loadFirstPage() {
            showHint(R.string.hint_loading);
            BackgroundExecutor.execute(new RefreshTask(this));
        }

        /**
         * Uses getDisplayCount as the expected total. A negative value, or fewer loaded messages
         * than that total, starts a LoadMoreTask; otherwise the loading footer is hidden. For
         * example, 20 loaded of 35 loads more, while 35 of 35 hides the footer.
         */
        void loadNextPage(boolean append) {
            totalCount = adapter.getDisplayCount();
            if (totalCount < 0 || adapter.getMessageCount() < totalCount) {
                BackgroundExecutor.execute(new LoadMoreTask(this, append));
            } else {
                hideLoading();
            }
        }

        /**
         * 更新加载或者刷新结果
         *
         * @param refresh true 替换列表内容，否则追加
         */
        final void addMessages(List<PushMessage> messages, boolean refresh) {
            // In refresh mode the adapter keeps the given list itself, so later appends and
            // removals change that list.
            if (refresh) {
                adapter.setItems(messages);
            } else {
                adapter.appendMessages(messages);
            }
        }

        /**
         * 更新私信标题
         */
        final void updateActivityTitle() {
            FragmentActivity activity = getActivity();
            if (activity instanceof PushMessageActivity) {
                String title;
                if (unreadCount > 0) {
                    title = ResourceUtils.getString(R.string.push_message_title, unreadCount);
                } else {
                    title = ResourceUtils.getString(R.string.push_message_empty_title);
                }
                ((PushMessageActivity) activity).setActionBarTitle(title);
            }
        }

        /**
         * Posts to the UI thread, so background tasks may call it, as they may call hideLoading.
         * Both are skipped once the activity is gone or finishing.
         */
        final void showHint(int stringId) {
            if (!isGone()) {
                getActivity().runOnUiThread(new LoadingTextTask(this, stringId));
            }
        }

        final void hideLoading() {
            if (!isGone()) {
                getActivity().runOnUiThread(new FooterUpdateTask(this));
            }
        }

        /**
         * True when the fragment is detached from an activity or the activity is finishing.
         */
        final boolean isGone() {
            Activity activity = getActivity();
            return activity == null || activity.isFinishing();
        }
    }
}
