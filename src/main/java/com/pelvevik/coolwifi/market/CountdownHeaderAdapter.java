/*
 * Sectioned adapter that groups commodities into one section per distinct sale start time, each
 * headed by a CountingHeaderView countdown. setCommodities does the grouping once, against the
 * clock shifted by CommodityListAdapter's static offset, and orders sections by seconds until
 * sale. Item rows reuse CommodityListAdapter.bindView and openDetail. Headers start their
 * countdown when bound while showTimes is true, cancel it otherwise, and report its end to the
 * listener set before the views are inflated.
 */
package com.pelvevik.coolwifi.market;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvevik.android.adapter.ViewHolder;
import com.pelvevik.coolwifi.R;
import com.pelvevik.coolwifi.ui.SectionedListAdapter;
import com.pelvevik.coolwifi.util.DateUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class CountdownHeaderAdapter extends SectionedListAdapter
        implements CommodityListView {

    private final Context context;

    private List<TimeGroup> items; // 分组数据

    private ImageLoader imageLoader;
    private DisplayImageOptions imageOptions;
    private View.OnClickListener clickListener; // “购买”按钮点击事件监听器

    private CountingHeaderView.OnCountDownFinishListener countDownListener; // 倒计时结束事件监听器

    /**
     * Turned off by CommodityListFragment2 while paused and back on when resumed.
     */
    private boolean showTimes = true; // 是否更新倒计时

    /**
     * Both section accessors return null for positions out of range.
     */
    @Override
    public Object getSectionItem(int section, int position) {
        return getItem(section, position);
    }

    @Override
    public Object getSection(int section) {
        return getGroup(section);
    }

    CountdownHeaderAdapter(Context context) {
        this.context = context;
        // Images are cached in memory and on disk and show the default thumbnail while loading.
        imageLoader = ImageLoader.getInstance();
        imageOptions = new DisplayImageOptions.Builder()
                .cacheOnDisk(true).cacheInMemory(true)
                .showImageOnLoading(R.drawable.defalut_thumbnail).build();
    }

    void setCountDownListener(CountingHeaderView.OnCountDownFinishListener listener) {
        countDownListener = listener;
    }

    /**
     * Null or empty input returns null, which getSectionCount reads as zero sections.
     */
    private List<TimeGroup> groupByTime(List<CommodityInfo> commodities) {
        if (commodities == null || commodities.isEmpty()) { // 空数据
            return null;
        }

        List<TimeGroup> list = new ArrayList<>();

        // 按开售时间分组
        android.support.v4.util.SparseArrayCompat<TimeGroup> groups = new android.support.v4.util.SparseArrayCompat<>();

        final long now = DateUtils.currentTimeSeconds() - CommodityListAdapter.timeOffset;
        for (CommodityInfo commodity : commodities) {
            long startTime = commodity.getStartTime();
            long endTime = commodity.getSellDuration() + startTime;
            // Seconds from now until the sale starts, truncated to int; it becomes the group's
            // sort key.
            int difference = (int) (startTime - now);
            if (difference < 0) { // 时间非法，可能是第二天的
                // Example: now 1000, start 900, duration 60. The end at 960 has passed, so -100
                // becomes 86300; with duration 200 the end at 1100 is ahead, so the value is 0.
                if (now >= endTime) {
                    difference += 86400; // 已过售卖时段，算作第二天的，添加一天
                } else {
                    difference = 0; // 正在售卖中
                }
            }

            // Items sharing a start share a group, keyed by start truncated to int. The group
            // keeps the difference computed for the first item seen.
            TimeGroup group = groups.get((int) startTime);
            if (group == null) {
                group = new TimeGroup(startTime, difference);
                groups.put((int) startTime, group);
            }

            group.addItem(commodity);
        }

        // SparseArrayCompat iterates keys in ascending order, so groups arrive ordered by start
        // time.
        final int count = groups.size();
        for (int i = 0; i < count; i++) {
            list.add(groups.valueAt(i));
        }

        // The sort is stable and ascending by difference, so groups on sale (0) come first, ties
        // keep start order, and groups pushed to the next day come last.
        if (list.size() > 1) {
            Collections.sort(list);
        }

        return list;
    }

    @Override
    public void setCommodities(List<CommodityInfo> commodities) {
        items = groupByTime(commodities);
    }

    @Override
    public void setRetryListener(View.OnClickListener listener) {
        clickListener = listener;
    }

    void setShowTimes(boolean showTimes) {
        this.showTimes = showTimes;
    }

    @Override
    public int getSectionCount() {
        // Zero sections until setCommodities has produced groups.
        return items != null ? items.size() : 0;
    }

    @Override
    public int getItemCountInSection(int position) {
        TimeGroup group = getGroup(position);
        return group != null && group.items != null ? group.items.size() : 0;
    }

    /**
     * Writes the shared offset. It affects the next grouping and every header or row bound after
     * it.
     */
    @Override
    public void setUpdateTime(long now) {
        CommodityListAdapter.setTimeOffset(now);
    }

    /**
     * One section: the shared start time, its items in input order, and the longest sell duration
     * among them. position holds the seconds-until-start value used for sorting.
     */
    static class TimeGroup implements Comparable {
        final long time;
        /**
         * Passed to the header's start together with time and the offset.
         */
        long maxDuration = 0;
        List<CommodityInfo> items = new ArrayList<>();
        private final int position;

        TimeGroup(long time, int position) {
            this.time = time;
            this.position = position;
        }

        void addItem(CommodityInfo item) {
            items.add(item);
            if (item.getSellDuration() > maxDuration) {
                maxDuration = item.getSellDuration();
            }
        }

        public int comparePosition(TimeGroup another) {
            // Ascending order: the group that starts sooner sorts first.
            return position - another.position;
        }

        @Override
        public int compareTo(Object another) {
            return comparePosition((TimeGroup) another);
        }
    }

    public TimeGroup getGroup(int position) {
        return position >= 0 && position < getSectionCount() ? items.get(position) : null;
    }

    /**
     * Returns null for a bad section or row index, which bindView and openDetail both ignore.
     */
    public CommodityInfo getItem(int parentPosition, int position) {
        CommodityInfo item = null;
        TimeGroup group = getGroup(parentPosition);
        if (group != null && group.items != null) {
            final int count = group.items.size();
            if (position >= 0 && position < count) {
                item = group.items.get(position);
            }
        }
        return item;
    }

    @Override
    public boolean hasSectionHeader(int position) {
        return true;
    }

    @Override
    public int getSectionHeaderViewTypeCount() {
        return 1;
    }

    @Override
    public View getSectionHeaderView(int position, View convertView, ViewGroup parent) {
        // The countdown listener is attached only when a header is inflated; recycled headers keep
        // the one they already have.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.counting_header, parent, false);
            if (convertView instanceof CountingHeaderView) {
                CountingHeaderView countingHeaderView = (CountingHeaderView) convertView;
                countingHeaderView.setCountDownListener(countDownListener);
            }
        }
        TimeGroup group = getGroup(position);
        if (convertView instanceof CountingHeaderView && group != null) {
            CountingHeaderView view = (CountingHeaderView) convertView;
            // Rebinding restarts the countdown for the section now shown, so a recycled header
            // follows its new group.
            if (showTimes) {
                view.start(group.time, group.maxDuration, CommodityListAdapter.timeOffset);
            } else {
                view.cancel();
            }
        }
        return convertView;
    }

    @Override
    public int getItemViewTypeCount() {
        return 1;
    }

    @Override
    public View getItemView(int parentPosition, int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.commodity_item, parent, false);
            // The holder is attached at inflation. A recycled view without one gets a null holder,
            // and bindView then leaves the row unchanged.
            convertView.setTag(new ViewHolder(convertView));
        }
        ViewHolder holder = convertView.getTag() instanceof ViewHolder ?
                (ViewHolder) convertView.getTag() : null;
        CommodityListAdapter.bindView(holder, getItem(parentPosition, position),
                imageLoader, imageOptions, clickListener);
        return convertView;
    }

    @Override
    public void onSectionItemClick(AdapterView<?> parent, View view, int parentPosition,
                  int position, long id) {
        CommodityInfo item = getItem(parentPosition, position);
        // A tap on an index that has no item passes null, and openDetail does nothing.
        CommodityListAdapter.openDetail(context, item);
    }
}
