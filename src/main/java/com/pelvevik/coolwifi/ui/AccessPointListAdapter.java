/*
 * Sorts a scanned list of access points into named groups and serves them to an expandable list,
 * and picks a recommended access point and a selected one. setAccessPoints splits the input into
 * operator, unlockable and other lists, sorts each, and puts them in a fixed group order. It then
 * calls updateCandidates, which sets the sortByQuality flag that ApSortComparator reads during its
 * sort, and clears the selection. All view and count methods read the shared groups list by
 * position. setAccessPoints is synchronized, but the reader methods are not.
 */
package com.pelvevik.coolwifi.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.pelvevik.coolwifi.R;
import com.pelvevik.coolwifi.util.KeyboardUtils;
import com.pelvevik.coolwifi.util.NotifyPrefs;
import com.pelvevik.coolwifi.wifi.AccessPoint;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 无线网络接入点列表适配器。
 * <p>
 * 此类主要用于接收和整理有关{@link com.pelvevik.coolwifi.wifi.AccessPoint AccessPoint}相关的信息，为
 * {@link android.widget.ExpandableListView ExpandableListView}提供数据来源, 从而实现
 * {@code WiFi}信息在{@code CoolWiFi}列表展示。
 * </p>
 */
public class AccessPointListAdapter extends BaseExpandableListAdapter {

    /**
     * Group keys stored in each Pair's first slot. getChildrenCount, getVisibleGroupCount and
     * bindGroupHeader compare names against these to choose placeholder rows, emptiness and header
     * resources.
     */
    private static final String GROUP_OPERATORS = "Operators";
    private static final String GROUP_UNLOCKABLE = "Unlockable";
    private static final String GROUP_MORE = "More";

    /** 当前显示的接入点分组。 */
    private List<Pair<String, List<AccessPoint>>> groups;
    /** 运营商接入点列表。 */
    private List<AccessPoint> operatorAps;
    /** 可解锁接入点列表。 */
    private List<AccessPoint> unlockableAps;
    /**
     * Created lazily by getComparator and given this adapter, so each comparison reads
     * sortByQuality as it is at that moment.
     */
    private Comparator<AccessPoint> comparator;
    /** {@link #unlockableAps 可解锁的接入点列表}中可推荐的接入点按比较器排序后的最后一个。 */
    private AccessPoint topCandidate;
    /** {@link #unlockableAps 可解锁的接入点列表}中第一个可推荐且优先的接入点。 */
    private AccessPoint fallbackCandidate;
    /** 当前选中的接入点。 */
    private AccessPoint selected;
    /** 所有可推荐接入点的质量值均大于0时为{@code true}，比较器据此按质量排序。 */
    boolean sortByQuality;
    private final Context context;

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return getChildAccessPoint(groupPosition, childPosition);
    }

    @Override
    public Object getGroup(int groupPosition) {
        return getGroupName(groupPosition);
    }

    public AccessPointListAdapter(Context context) {
        this.groups = new ArrayList<Pair<String, List<AccessPoint>>>();
        this.operatorAps = new ArrayList<AccessPoint>();
        this.unlockableAps = new ArrayList<AccessPoint>();
        this.context = context;
    }

    /**
     * 设置或者更新接入点列表。
     * @param aps 新的接入点列表。
     */
    public synchronized void setAccessPoints(List<AccessPoint> aps) {
        // A null list changes nothing: the previous groups, candidates and selection stay as they
        // were.
        if (aps == null) {
            return;
        }
        List<AccessPoint> moreAps = new ArrayList<AccessPoint>();
        // New list instances are made on each call, so the fields and the Pairs added to groups
        // below refer to the same lists.
        operatorAps = new ArrayList<AccessPoint>();
        unlockableAps = new ArrayList<AccessPoint>();
        for (AccessPoint ap : aps) {
            if (ap == null) {
                continue;
            }
            // The secured check runs first. An access point that is secured and also recommended
            // goes to Operators, not Unlockable.
            if (ap.isSecuredType()) {
                operatorAps.add(ap);
                continue;
            }

            if (ap.shouldShowPortal() || ap.isRecommended()) {
                unlockableAps.add(ap);
            } else {
                moreAps.add(ap);
            }
        }
        groups.clear();
        // Unlockable is sorted by AccessPoint's natural ordering, not by ApSortComparator.
        // fallbackCandidate is later taken in this order.
        Collections.sort(unlockableAps);
        // Unlockable is added on every branch, even when it is empty; More is added only if it has
        // items. For example, with 2 operators, 0 unlockable, 3 others and operators-first off,
        // the groups are [Unlockable, Operators, More].
        if (!operatorAps.isEmpty()) {
            Collections.sort(operatorAps);
            if (NotifyPrefs.showOperatorsFirst()) {
                groups.add(new Pair<String, List<AccessPoint>>(GROUP_OPERATORS, operatorAps));
                groups.add(new Pair<String, List<AccessPoint>>(GROUP_UNLOCKABLE, unlockableAps));
            } else {
                groups.add(new Pair<String, List<AccessPoint>>(GROUP_UNLOCKABLE, unlockableAps));
                groups.add(new Pair<String, List<AccessPoint>>(GROUP_OPERATORS, operatorAps));
            }
        } else {
            groups.add(new Pair<String, List<AccessPoint>>(GROUP_UNLOCKABLE, unlockableAps));
        }
        if (!moreAps.isEmpty()) {
            Collections.sort(moreAps);
            groups.add(new Pair<String, List<AccessPoint>>(GROUP_MORE, moreAps));
        }

        // Candidates must be recomputed after unlockableAps is rebuilt. The selection is reset so
        // getSelectedAccessPoint derives it again from the new lists.
        updateCandidates();
        selected = null;
    }

    /**
     * Returns the first connected entry in list order, or null. The lists passed in come from
     * setAccessPoints, which has already dropped null entries.
     */
    private AccessPoint findFirstConnected(List<AccessPoint> apList) {
        for (AccessPoint ap : apList) {
            if (ap.isConnected()) {
                return ap;
            }
        }
        return null;
    }

    /**
     * 获取推荐的接入点。
     * @return 推荐的接入点。
     */
    public AccessPoint getRecommendedAccessPoint() {
        // A preference held by KeyboardUtils chooses between the comparator's best candidate and
        // the first recommended open one. Either may be null.
        if (KeyboardUtils.preferTopCandidate()) {
            return topCandidate;
        } else {
            return fallbackCandidate;
        }
    }

    private void updateCandidates() {
        topCandidate = null;
        fallbackCandidate = null;
        // sortByQuality starts true and turns false if any recommended access point has speed ≤ 0.
        // It must be final before the sort below because the comparator reads it. For example,
        // speeds 5 and 0 leave it false, so speed never breaks ties.
        sortByQuality = true;
        ArrayList<AccessPoint> candidate = new ArrayList<AccessPoint>();
        if (!unlockableAps.isEmpty()) {
            for (AccessPoint ap : unlockableAps) {
                if (ap.isRecommended()) {
                    candidate.add(ap);
                    if (ap.getSpeed() <= 0) {
                        sortByQuality = false;
                    }
                    // The first recommended open access point in unlockableAps order. It is chosen
                    // independently of the comparator.
                    if (fallbackCandidate == null && ap.isRecommendedOpen()) {
                        fallbackCandidate = ap;
                    }
                }
            }
        }

        if (!candidate.isEmpty()) {
            Collections.sort(candidate, getComparator());
            // The comparator sorts ascending, so the last element is the highest-ranked candidate.
            topCandidate = candidate.get(candidate.size() - 1);
        }
    }

    /**
     * 获取接入点排序比较器。
     * @return 接入点比较器。
     */
    private Comparator<AccessPoint> getComparator() {
        if (comparator == null) {
            comparator = new ApSortComparator(this);
        }
        return comparator;
    }

    /**
     * 获取选中的接入点。
     * @return 选中的接入点。
     */
    public AccessPoint getSelectedAccessPoint() {
        // Order of choice: a connected recommended access point replaces the selection; otherwise
        // an earlier selection is kept; otherwise the first connected unlockable one, then the
        // first connected operator one. The result can be null.
        AccessPoint ap = getRecommendedAccessPoint();
        if (ap != null && ap.isConnected()) {
            selected = ap;
        }
        if (selected == null && !unlockableAps.isEmpty()) {
            selected = findFirstConnected(unlockableAps);
        }
        if (selected == null && !operatorAps.isEmpty()) {
            selected = findFirstConnected(operatorAps);
        }
        return selected;
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Out-of-range positions give 0. An empty Unlockable group reports one child so that
        // getChildView inflates the empty-unlock placeholder row; other empty groups report 0.
        if (groupPosition >= 0 && groupPosition < groups.size()) {
            List<AccessPoint> children = groups.get(groupPosition).second;
            if (children == null || children.isEmpty()) {
                String group = getGroupName(groupPosition);
                if (group.equals(GROUP_UNLOCKABLE)) {
                    return 1;
                }
            } else {
                return children.size();
            }
        }
        return 0;
    }

    /**
     * 测试接入点列表是否为空。
     * @return 如果想要展示的接入点列表为空，则返回{@code true}；否则返回{@code false}。
     */
    @Override
    public boolean isEmpty() {
        // With no groups at all, which is the state before the first setAccessPoints,
        // getVisibleGroupCount also returns 0, so the list is empty.
        int count = getVisibleGroupCount();
        return count == 0;
    }

    private int getVisibleGroupCount() {
        int visibleCount = 1;
        // The list counts as empty when Unlockable is the only group and it holds no access
        // points. For example, [Unlockable(0)] gives 0, while [Unlockable(0), More(3)] gives 2.
        if (getGroupCount() == 1 && getGroupName(0).equals(GROUP_UNLOCKABLE)) {
            int count = getGroupItemCount(0);
            if (count <= 0) {
                visibleCount = 0;
            }
        } else {
            visibleCount = groups.size();
        }
        return visibleCount;
    }

    /**
     * 获取指定分组中接入点的数量。
     * @param groupPosition 分组的位置。
     * @return 指定分组中接入点的数量。
     */
    private int getGroupItemCount(int groupPosition) {
        // Unlike getChildrenCount, this returns the real number of access points and never counts
        // a placeholder. Header counts and placeholder detection both rely on it.
        if (groupPosition >= 0 && groupPosition < groups.size()) {
            List<AccessPoint> children = groups.get(groupPosition).second;
            if (children != null && !children.isEmpty()) {
                return children.size();
            }
        }
        return 0;
    }

    /**
     * 获取指定分组的名称。
     * @param groupPosition 分组的位置。
     * @return 指定分组的名称，如果位置无效将返回一个空字符串。
     */
    public String getGroupName(int groupPosition) {
        return groupPosition >= 0 && groupPosition < groups.size() ?
                groups.get(groupPosition).first : "";
    }

    /**
     * 获取指定分组的接入点。
     * @param groupPosition 分组的位置。
     * @param childPosition 接入点在分组中的位置。
     * @return 指定分组，指定位置的接入点。
     */
    public AccessPoint getChildAccessPoint(int groupPosition, int childPosition) {
        if (groupPosition >= 0 && groupPosition < groups.size()) {
            List<AccessPoint> children = groups.get(groupPosition).second;
            if (children != null && !children.isEmpty()) {
                if (childPosition >= 0 && childPosition < children.size()) {
                    return children.get(childPosition);
                }
            }
        }
        return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        // IDs are plain positions and child IDs repeat across groups, which is why hasStableIds
        // returns false.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    /**
     * Gets a layout inflater for the adapter's context.
     *
     * @return the layout inflater.
     */
    private LayoutInflater getInflater() {
        return LayoutInflater.from(context);
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
            View convertView, ViewGroup parent) {
        View v = convertView;
        // Header views are recycled. The holder is attached only when the view is first inflated
        // and is then reached through getTag.
        if (v == null) {
            v = getInflater().inflate(R.layout.wifi_list_group_item, parent, false);
            TextView groupNameView = (TextView) v.findViewById(R.id.group_name);
            v.setTag(new GroupViewHolder(groupNameView));
        }
        String group = getGroupName(groupPosition);
        // Binding is skipped for an invalid position (empty name) or for a recycled view whose tag
        // is not a GroupViewHolder.
        if (!TextUtils.isEmpty(group) && v.getTag() instanceof GroupViewHolder) {
            GroupViewHolder viewHolder = (GroupViewHolder) v.getTag();
            int count = getGroupItemCount(groupPosition);
            bindGroupHeader(group, count, viewHolder);
        }
        // The keyed tags record this view's position. A child index of -1 marks it as a group
        // header rather than a row.
        v.setTag(R.id.ap_group_root, groupPosition);
        v.setTag(R.id.ap_child_root, -1);
        return v;
    }

    private void bindGroupHeader(String groupName, int itemCount,
            GroupViewHolder viewHolder) {
        int groupNameRes = -1;
        int groupIconRes = -1;
        if (GROUP_UNLOCKABLE.equals(groupName)) {
            groupIconRes = R.drawable.ic_wifi_unlockable;
            groupNameRes = R.string.wifi_group_name_unlockable;
        } else if (GROUP_OPERATORS.equals(groupName)) {
            groupIconRes = R.drawable.ic_wifi_operators;
            groupNameRes = R.string.wifi_group_name_operators;
        } else {
            groupIconRes = R.drawable.ic_wifi_others;
            groupNameRes = R.string.wifi_group_name_more;
        }
        if (groupNameRes != -1) {
            // The string resource is formatted with the item count. When the count is 0, the first
            // two characters of the result are dropped, and substring(2) would throw if the text
            // were shorter than that.
            String groupText = context.getString(groupNameRes, itemCount);
            if (itemCount <= 0) {
                groupText = groupText.substring(2);
            }
            viewHolder.titleView.setText(groupText);
        }
        if (groupIconRes != -1) {
            viewHolder.titleView.setCompoundDrawablesWithIntrinsicBounds(
                    groupIconRes, 0, 0, 0);
        }
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
            View convertView, ViewGroup parent) {
        View v = convertView;
        // The placeholder row for an empty group is always inflated anew. An ordinary row reuses
        // convertView only if the view has a tag.
        if (childPosition == 0 && getGroupItemCount(groupPosition) == 0) {
            v = getInflater().inflate(R.layout.wifi_list_item_empty_unlock, parent, false);
        } else if (v == null || v.getTag() == null) {
            v = getInflater().inflate(R.layout.wifi_list_item, parent, false);
        }
        // Only WifiListItemView rows are bound, so the placeholder layout is returned without
        // data. The access point passed to bind is null for an out-of-range position.
        if (v instanceof WifiListItemView) {
            WifiListItemView itemView = (WifiListItemView) v;
            AccessPoint ap = getChildAccessPoint(groupPosition, childPosition);
            itemView.bind(ap);
        }
        v.setTag(R.id.ap_group_root, groupPosition);
        v.setTag(R.id.ap_child_root, childPosition);
        return v;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Caches the header's title view so that recycled headers skip findViewById.
     */
    private static final class GroupViewHolder {
        TextView titleView;

        public GroupViewHolder(TextView titleView) {
            this.titleView = titleView;
        }
    }

}
