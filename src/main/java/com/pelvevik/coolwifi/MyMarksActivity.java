/*
 * Shows the logged-in user's mark history as a list that loads more pages on scroll. loadMarks
 * picks the page and queues a MarkListTask. The task posts a MarksLoadedEvent on EventBus, and
 * onEventMainThread merges its items into marks, which the adapter shows. pageIndex is shared
 * between the two: it moves forward before a request and is stepped back when a page fails or
 * comes back empty.
 */
package com.pelvevik.coolwifi;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvevik.android.adapter.BaseViewHolderAdapter;
import com.pelvevik.android.adapter.ViewHolder;
import com.pelvevik.coolwifi.account.AccountManager;
import com.pelvevik.coolwifi.net.JsonParser;
import com.pelvevik.coolwifi.net.PagedRequest;
import com.pelvevik.coolwifi.task.BackoffDelays;
import com.pelvevik.coolwifi.task.BaseTask;
import com.pelvevik.coolwifi.ui.pullrefresh.CustomFooterLoadingLayout;
import com.pelvevik.coolwifi.ui.pullrefresh.PullToRefreshListViewWithEmpty;
import com.pelvevik.coolwifi.util.KeyboardUtils;
import com.pelvevik.coolwifi.util.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

public class MyMarksActivity extends BaseActivity {

  private List<MarkItem> marks = new ArrayList<MarkItem>();
  private View lineView;

  PullToRefreshListViewWithEmpty markList;
  private MarkAdapter markAdapter;

  private int pageIndex = 0;

  private int emptyLoadCount = 0;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_my_marks);
    // Finishes before any view or EventBus setup when no one is logged in.
    if (!AccountManager.getInstance().isLoggedIn()) {
      finish();
      return;
    }

    lineView = findViewById(R.id.line);

    markList = (PullToRefreshListViewWithEmpty) findViewById(R.id.mark_list);
    markList.setPullRefreshEnabled(false);
    markList.setScrollLoadEnabled(true);
    CustomFooterLoadingLayout footerLayout =
        (CustomFooterLoadingLayout) markList.getFooterLoadingLayout();
    footerLayout.setTopDividerVisible(false);
    markList.setOnRefreshListener(new MyMarksRefreshListener(this));
    markList.getEmptyView().setText(R.string.my_marks_empty);
    markList.getEmptyView().setOnClickListener(new MyMarksClickListener(this));

    ListView listView = (ListView) markList.getRefreshableView();
    listView.setCacheColorHint(Color.TRANSPARENT);
    listView.setSelector(R.drawable.transparent);
    listView.setDivider(null);
    listView.setDividerHeight(0);
    markAdapter = new MarkAdapter(this);
    markAdapter.setItems(marks);
    listView.setAdapter(markAdapter);

    de.greenrobot.event.EventBus.getDefault().register(this);

    markList.postDelayed(new MyMarksLoadRunnable(this), 100L);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Guarded because onCreate can return before register runs; any Throwable from unregister is
    // ignored.
    try {
      de.greenrobot.event.EventBus.getDefault().unregister(this);
    } catch (Throwable ignored) {
    }
  }

  public void onEventMainThread(MarksLoadedEvent event) {
    if (isFinishing()) {
      return;
    }
    // A cancelled task posts an event with null items, so it also takes this failure path. The
    // empty view appears only if the first page failed. A later page failing steps pageIndex back,
    // for example from 2 to 1, so the next scroll asks for page 2 again.
    if (event.failed || event.items == null) {
      showEmptyState(pageIndex == 0);
      if (pageIndex > 0) {
        pageIndex--;
      }
      ResourceUtils.showToast(this, R.string.toast_data_load_error);
    } else {
      // An empty page undoes the increment from loadMarks. Otherwise items are appended, except
      // that page 0 replaces the list.
      if (event.items.isEmpty()) {
        pageIndex--;
      } else {
        if (pageIndex == 0) {
          marks.clear();
        }
        marks.addAll(event.items);
      }
      boolean empty = marks.isEmpty();
      showEmptyState(empty);
      markList.setHasMoreData(event.hasMore);
      markAdapter.notifyDataSetChanged();
      if (marks.isEmpty()) {
        // The empty-data toast first appears on the third empty result: the count goes 0, 1, 2 and
        // only then passes the check. It is never reset.
        if (emptyLoadCount > 1) {
          ResourceUtils.showToast(this, R.string.toast_data_load_empty);
        }
        emptyLoadCount++;
      }
    }
  }

  void loadMarks(boolean refresh) {
    // Offline, no page change or request happens. The empty view shows only for a refresh, and the
    // loading indicator is ended either way.
    if (!KeyboardUtils.isNetworkConnected(this)) {
      showEmptyState(refresh);
    } else {
      if (refresh) {
        pageIndex = 0;
      } else {
        pageIndex++;
      }
      CoolWifi.addJob(new MarkListTask(pageIndex));
    }
  }

  private void showEmptyState(boolean show) {
    // Also ends the refresh or load-more indicator, and hides the divider line while the empty
    // view shows.
    markList.showEmptyView(show);
    markList.onRefreshComplete();
    lineView.setVisibility(show ? View.GONE : View.VISIBLE);
  }

  static class MarkItem {
    /**
     * Used by PagedRequest to turn each response entry into a MarkItem.
     */
    public static JsonParser<MarkItem> PARSER = new MyMarksJsonParser();

    String time;

    String ssid;

    String mark;
  }

  private static class MarkAdapter extends BaseViewHolderAdapter<MarkItem> {

    MarkAdapter(Context context) {
      super(context);
    }

    @Override
    protected int getLayoutId() {
      return R.layout.my_mark_item;
    }

    @Override
    protected View bindView(int position, View convertView, ViewHolder holder) {
      MarkItem mark = getItem(position);
      // Rows with no holder or item are returned without their text being set.
      if (holder != null && mark != null) {
        ((TextView) holder.findView(R.id.time)).setText(mark.time);
        ((TextView) holder.findView(R.id.ssid)).setText(mark.ssid);
        ((TextView) holder.findView(R.id.mark)).setText(mark.mark);
      }
      return convertView;
    }
  }

  private static class MarkListTask extends BaseTask {
    private static final long serialVersionUID = 6061923455575144710L;

    private final int page;

    MarkListTask(int page) {
      super(new com.path.android.jobqueue.Params(BackoffDelays.DELAY_MEDIUM).requireNetwork());
      this.page = page;
    }

    @Override
    protected void onCancel() {
      // Posts an event with null items, which onEventMainThread treats as a failed load.
      de.greenrobot.event.EventBus.getDefault().post(new MarksLoadedEvent());
    }

    @Override
    public void onRun() throws Throwable {
      PagedRequest<MarkItem> request = new PagedRequest<MarkItem>("markhis", page,
          MarkItem.PARSER);
      List<MarkItem> marks = (List<MarkItem>) request.executePost();
      MarksLoadedEvent event = new MarksLoadedEvent();
      event.failed = marks == null;
      if (!event.failed) {
        // A full page of 20 means more pages may follow
        event.hasMore = marks.size() >= 20;
        event.items = marks;
      }
      de.greenrobot.event.EventBus.getDefault().post(event);
    }
  }

  private static class MarksLoadedEvent {
    List<MarkItem> items;
    boolean failed = false;
    /**
     * Defaults to true; onRun overwrites it only on success.
     */
    boolean hasMore = true;
  }
}
