/*
 * Backs the message list with PushMessage items and keeps each message's checked state in the
 * NotificationMessage sticky flag. In edit mode each row shows a checkbox. Checkbox changes update
 * that flag and notify the SelectionChangeListener. deleteSelected gathers the checked messages
 * into SelectedItems, so removeSelectedLocally can drop the same rows afterwards. Counts, pages,
 * lookups and a message's intent all come from the MessageManager singleton.
 */
package com.pelvevik.coolwifi.push;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.pelvevik.android.adapter.BaseViewHolderAdapter;
import com.pelvevik.android.adapter.ViewHolder;
import com.pelvevik.coolwifi.R;
import com.pelvevik.coolwifi.util.DateUtils;
import com.pelvevik.coolwifi.util.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 私信列表适配器
 */
public class PushMessageAdapter extends BaseViewHolderAdapter<PushMessage> {
    /**
     * Time of day for messages sent today, and the date for older ones.
     */
    private static final String TIME_FORMAT = "HH:mm";
    private static final String DATE_FORMAT = "yyyy/MM/dd";

    /**
     * Ids and positions gathered by the last deleteSelected call, kept until removeSelectedLocally
     * clears them.
     */
    private SelectedItems selected = new SelectedItems();

    private boolean editMode;

    private SelectionChangeListener listener;

    PushMessageAdapter(Context context, SelectionChangeListener listener) {
        super(context);
        this.listener = listener;
    }

    /**
     * items is null before the first setItems call and after setItems(null).
     */
    private void ensureList() {
        if (items == null) {
            items = new ArrayList<>();
        }
    }

    @Override
    public void setItems(List<PushMessage> messages) {
        // The given list is kept, not copied, so the caller shares it with the adapter.
        items = messages;
        notifyDataSetChanged();
    }

    public void appendMessages(List<PushMessage> messages) {
        ensureList();
        items.addAll(messages);
        notifyDataSetChanged();
    }

    /**
     * 把一条消息插入到指定位置
     *
     * @param position 插入的位置，0 <= position <= getCount()
     * @param msg 待插入的私信消息
     */
    void insertMessage(int position, PushMessage msg) {
        if (msg == null) {
            return;
        }
        ensureList();
        // Positions outside 0..getCount() are ignored, and getCount() itself appends at the end.
        if (position >= 0 && position <= getCount()) {
            items.add(position, msg);
            notifyDataSetChanged();
        }
    }

    void removeMessageAt(int position) {
        // Out-of-range positions are ignored.
        if (position < 0 || position >= getCount()) {
            return;
        }
        items.remove(position);
        notifyDataSetChanged();
    }

    int getMessageCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public long getItemId(int position) {
        PushMessage message = getItem(position);
        // -1 stands for a row with no message. Because hasStableIds is true, list item ids follow
        // message ids.
        return message == null ? -1L : message.getMessageId();
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.swipe_list_item_parent;
    }

    @Override
    protected View bindView(int position, View convertView, ViewHolder holder) {
        PushMessage msg = getItem(position);
        if (msg == null || holder == null) {
            return convertView;
        }
        Drawable messageTypeIcon = ResourceUtils.getDrawable(msg.isUnread()
                ? R.drawable.ic_message_unread : R.drawable.ic_message_read);

        TextView titleText = (TextView) holder.findView(R.id.title);
        titleText.setCompoundDrawablesWithIntrinsicBounds(messageTypeIcon, null, null,
                null);
        int titleColor = msg.isUnread() ? ResourceUtils.getColor(R.color.text_color_primary)
                : ResourceUtils.getColor(R.color.text_color_secondary);
        titleText.setTextColor(titleColor);

        // Only NotificationMessage rows get their title, subtitle, time and checkbox filled; other
        // rows get just the icon and title color.
        if (msg instanceof NotificationMessage) {
            NotificationMessage message = (NotificationMessage) msg;
            titleText.setText(message.getTitle());

            TextView subTitleText = (TextView) holder.findView(R.id.subtitle);
            if (!TextUtils.isEmpty(message.getSubtitle())) {
                subTitleText.setText(message.getSubtitle());
            } else {
                subTitleText.setText(R.string.push_message_default_subtitle);
            }

            // Timestamps are in seconds and are converted to milliseconds for DateUtils. A day
            // difference of 0 shows only the time; any other difference shows the date.
            long sendTime = msg.getTimestamp() * 1000L;
            String displayTime;
            int days = DateUtils.daysBetween(System.currentTimeMillis(), sendTime);
            if (days == 0) {
                displayTime = DateUtils.format(TIME_FORMAT, sendTime);
            } else {
                displayTime = DateUtils.format(DATE_FORMAT, sendTime);
            }
            TextView timeText = (TextView) holder.findView(R.id.time);
            timeText.setText(displayTime);

            CheckBox boxLayout = (CheckBox) holder.findView(R.id.checkbox);
            if (editMode) {
                boxLayout.setVisibility(View.VISIBLE);
            } else {
                boxLayout.setVisibility(View.GONE);
            }
            // This position's listener is set before setChecked, so a recycled checkbox does not
            // report to its old position. The new listener sees no change, because the checkbox
            // takes the sticky flag it already matches.
            boxLayout.setOnCheckedChangeListener(new CheckedChangeListener(position));
            boxLayout.setChecked(((NotificationMessage) (items.get(position))).isSticky());
        }
        return convertView;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        notifyDataSetChanged();
    }

    public boolean isEditMode() {
        return editMode;
    }

    /**
     * 把指定位置的私信设为选中状态
     */
    public void markReadAt(int position) {
        // Negative positions, such as -1 from the edit action, are ignored. The listener is not
        // notified here, so the caller counts this check itself.
        if (position < 0) {
            return;
        }
        PushMessage msg = items.get(position);
        if (msg instanceof NotificationMessage) {
            ((NotificationMessage) msg).setSticky(true);
        }
        notifyDataSetChanged();
    }

    /**
     * Sets or clears every message's sticky flag and redraws. onAllChecked is reported only while
     * in edit mode.
     */
    public void selectAll(boolean selectAll) {
        if (selectAll) {
            setItemsChecked(items, true);
        } else {
            setItemsChecked(items, false);
        }
        notifyDataSetChanged();
        if (editMode) {
            if (listener != null) {
                listener.onAllChecked(selectAll);
            }
        }
    }

    private void setItemsChecked(List<PushMessage> items, boolean checked) {
        if (items == null || items.size() == 0) {
            return;
        }
        for (int i = 0; i < items.size(); i++) {
            PushMessage msg = items.get(i);
            if (msg instanceof NotificationMessage) {
                ((NotificationMessage) msg).setSticky(checked);
            }
        }
    }

    /**
     * Records each checked message's id and position, in ascending position order, then asks
     * MessageManager to remove those ids; the callback reports the outcome. A null or empty list
     * returns without calling back.
     */
    public void deleteSelected(OperationCallback callback) {
        if (items == null || items.size() == 0) {
            return;
        }
        selected.clear();
        final int count = items.size();
        for (int i = 0; i < count; i++) {
            PushMessage msg = items.get(i);
            if (msg instanceof NotificationMessage) {
                if (((NotificationMessage) msg).isSticky()) {
                    selected.add(msg.getMessageId(), i);
                }
            }
        }
        MessageManager.getInstance().removeByIds(selected.selectedIds, callback);
    }

    public void deleteAt(OperationCallback callback, int position) {
        // Passes both the id and the position, so the callback can report the position through
        // onDoneAt.
        PushMessage msg = items.get(position);
        MessageManager.getInstance().update(msg.getMessageId(), position, callback);
    }

    /**
     * 清除本地列表中已选中的项目并更新 UI
     */
    public void removeSelectedLocally() {
        // Walks the positions from last to first, so removing a row does not shift the positions
        // still to be removed. For example, checked rows 1 and 3 are removed as 3 then 1.
        for (int i = selected.selectedPositions.size() - 1; i >= 0; i--) {
            if (i <= items.size()) {
                removeMessageAt(selected.selectedPositions.get(i));
            }
        }
        selected.clear();
        notifyDataSetChanged();
    }

    /**
     * Count of unread WEB and LOCAL messages in MessageManager. The fragment uses it as the
     * expected total when paging.
     */
    public int getDisplayCount() {
        return MessageManager.getInstance().countUnreadByTypes(
                PushMessage.MessageType.WEB.getCode(), PushMessage.MessageType.LOCAL.getCode());
    }

    public int getTotalCount() {
        return MessageManager.getInstance().countByTypes(
                new int[] {PushMessage.MessageType.WEB.getCode(),
                        PushMessage.MessageType.LOCAL.getCode()});
    }

    public List<PushMessage> getMessages(int page, int pageSize) {
        return MessageManager.getInstance().getPageByTypes(page, pageSize,
                new int[] {PushMessage.MessageType.WEB.getCode(),
                        PushMessage.MessageType.LOCAL.getCode()});
    }

    public Intent buildIntent(Context context, PushMessage msg) {
        return MessageManager.getInstance().getIntent(context, msg);
    }

    /**
     * Empties MessageManager's store and clears its unread flag.
     */
    public void refreshStore() {
        MessageManager.getInstance().clear();
        MessageManager.setExistUnread(false);
    }

    public PushMessage getMessageById(long id) {
        return MessageManager.getInstance().getMessage(id);
    }

    /**
     * 返回指定 ID 的私信在列表中的位置，找不到时返回 -1
     */
    public int indexOfId(long messageId) {
        // Linear scan of the loaded rows, so a message not yet paged in gives -1.
        int count = getCount();
        for (int i = 0; i < count; i++) {
            PushMessage msg = getItem(i);
            if (msg != null && messageId == msg.getMessageId()) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Bound to one row in bindView. It changes the flag and notifies only when the new state
     * differs, so repeated events for the same state are ignored.
     */
    private class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
        private int position;

        public CheckedChangeListener(int position) {
            this.position = position;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            PushMessage msg = items.get(position);
            if (msg instanceof NotificationMessage) {
                if (isChecked) {
                    if (!((NotificationMessage) msg).isSticky()) {
                        ((NotificationMessage) items.get(position)).setSticky(true);
                        if (listener != null) {
                            listener.onItemChecked();
                        }
                    }
                } else {
                    if (((NotificationMessage) msg).isSticky()) {
                        ((NotificationMessage) items.get(position)).setSticky(false);
                        if (listener != null) {
                            listener.onItemUnchecked();
                        }
                    }
                }
            }
        }

    }

    /**
     * onDone reports a whole operation, and onDoneAt reports one item at a position.
     */
    public interface OperationCallback {
        void onDone(boolean success);

        void onDoneAt(boolean success, int position);
    }

    public interface SelectionChangeListener {

        void onItemChecked();

        void onAllChecked(boolean isChecked);

        void onItemUnchecked();
    }

    /**
     * Parallel lists: entry i of selectedIds belongs to entry i of selectedPositions.
     */
    public class SelectedItems {
        public List<Long> selectedIds = new ArrayList<Long>();

        public List<Integer> selectedPositions = new ArrayList<Integer>();

        public void add(long id, int position) {
            selectedIds.add(id);
            selectedPositions.add(position);
        }

        public void clear() {
            selectedIds.clear();
            selectedPositions.clear();
        }

    }
}
