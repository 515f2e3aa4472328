/*
 * Enum singleton over PushMessageDao that reads stored push messages into WebMessage or
 * LocalMessage objects and forwards counts, deletes and read marks to the DAO. It also builds the
 * Intent that opens a message and keeps an "unread exists" flag in Prefs.
 */
package com.pelvevik.coolwifi.push;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.text.TextUtils;

import com.pelvevik.coolwifi.database.PushMessageDao;
import com.pelvevik.coolwifi.util.KeyboardUtils;
import com.pelvevik.coolwifi.util.Prefs;

import java.util.ArrayList;
import java.util.List;

/**
 * 推送消息管理类，负责消息的存储、读取和删除
 */
public enum MessageManager {
    INSTANCE;

    private static final String UNREAD_KEY = "key_exist_unread_message";

    public static MessageManager getInstance() {
        return INSTANCE;
    }

    /**
     * 保存推送消息
     *
     * @param message 推送消息
     */
    public void save(PushMessage message) {
        save(message, null);
    }

    public void save(PushMessage message, UnreadCallback cb) {
        PushMessageDao.getInstance().save(message, cb);
    }

    /**
     * 根据ID获取消息对象
     *
     * @param msgId 消息ID
     * @return 未查询到返回 NULL
     */
    public PushMessage getMessage(long msgId) {
        Cursor c = PushMessageDao.getInstance().queryById(msgId);
        try {
            // An empty cursor yields null; the cursor is closed in finally on both paths.
            if (c.moveToFirst()) {
                return readMessage(c);
            }
        } finally {
            KeyboardUtils.closeQuietly(c);
        }
        return null;
    }

    /**
     * 获取所有消息
     *
     * @return 消息对象列表
     */
    public List<PushMessage> getAll() {
        return readMessages(PushMessageDao.getInstance().queryAll());
    }

    /**
     * 获取指定类型的消息列表
     *
     * @param type 消息类型
     * @return 消息对象列表
     */
    public List<PushMessage> getMessagesByType(int type) {
        return readMessages(PushMessageDao.getInstance().queryByType(type));
    }

    /**
     * 分页获取全部消息
     *
     * @param offset 查询起始index
     * @param count  查询条数
     * @return 消息列表
     */
    public List<PushMessage> getPage(int offset, int count) {
        return readMessages(PushMessageDao.getInstance().queryPage(offset, count));
    }

    /**
     * 获取指定类型的消息分页数据
     *
     * @param offset 查询起始index
     * @param count  查询条数
     * @param types  消息类型列表
     * @return 消息列表
     */
    public List<PushMessage> getPageByTypes(int offset, int count, int... types) {
        return readMessages(PushMessageDao.getInstance().queryPageByType(offset, count, types));
    }

    /**
     * A null cursor gives null, not an empty list, so callers must handle both. Rows are read from
     * the cursor's current position with moveToNext, and rows readMessage cannot build are
     * skipped, so the list can be shorter than the row count.
     */
    private List<PushMessage> readMessages(Cursor c) {
        List<PushMessage> messages = null;
        if (c != null) {
            messages = new ArrayList<>();
            try {
                while (c.moveToNext()) {
                    PushMessage message = readMessage(c);
                    if (message != null) {
                        messages.add(message);
                    }
                }
            } finally {
                KeyboardUtils.closeQuietly(c);
            }
        }
        return messages;
    }

    private PushMessage readMessage(Cursor c) {
        PushMessage message = null;
        if (c != null) {
            PushMessage.MessageType type = PushMessage.MessageType.fromCode(c.getInt(
                    c.getColumnIndexOrThrow("message_type")));
            String content = c.getString(c.getColumnIndexOrThrow("message_content"));
            // Only WEB and LOCAL rows become objects; ACTIVATION and UNKOWN give null and are
            // dropped by readMessages.
            switch (type) {
                case WEB:
                    message = new WebMessage();
                    break;
                case LOCAL:
                    message = new LocalMessage();
                    break;
                default:
                    break;
            }
            if (message != null) {
                message.setMessageId(c.getLong(c.getColumnIndexOrThrow("_id")));
                message.setType(type);
                message.setContent(content);
                // Parsing needs the content set first, and it runs before the timestamp and unread
                // flag are set.
                message.parse(); // 解析消息内容

                // 设置创建时间
                long timestamp = c.getLong(c.getColumnIndexOrThrow("timestamp"));
                message.setTimestamp(timestamp);

                // 设置未读状态
                int unread = c.getInt(c.getColumnIndexOrThrow("message_unread"));
                // A stored 0 in message_unread sets unread to true, and any other value sets it to
                // false.
                message.setUnread(unread == 0);
            }
        }
        return message;
    }

    public int getCount() {
        return PushMessageDao.getInstance().countUnread();
    }

    public int countByTypes(int... types) {
        return PushMessageDao.getInstance().countUnreadByType(types);
    }

    public int getUnreadCount() {
        return PushMessageDao.getInstance().countUnread();
    }

    public void update(long id, int flag, PushMessageAdapter.OperationCallback callback) {
        // The flag and callback go straight to PushMessageDao.deleteById.
        PushMessageDao.getInstance().deleteById(id, flag, callback);
    }


    public void removeByIds(List<Long> ids, PushMessageAdapter.OperationCallback callback) {
        // For null or empty input this returns before the DAO call, so the callback is never
        // invoked.
        if (ids == null || ids.size() == 0) {
            return;
        }
        PushMessageDao.getInstance().deleteByIds(ids, callback);
    }

    public int countUnreadByTypes(int... types) {
        return PushMessageDao.getInstance().countByType(types);
    }

    public void clear() {
        PushMessageDao.getInstance().markAllRead();
    }

    public void remove(long msgId) {
        PushMessageDao.getInstance().markRead(msgId);
    }

    /**
     * 根据消息对象获取 {@link Intent}
     *
     * @param context 上下文
     * @param message 推送消息对象
     * @return {@link Intent} 对象
     */
    public Intent getIntent(Context context, PushMessage message) {
        // Null context or message gives null instead of an Intent.
        if (context == null || message == null) {
            return null;
        }
        Intent intent;
        switch (message.getType()) {
            case WEB:
                // The cast relies on the type matching the subclass, as readMessage guarantees for
                // stored rows.
                WebMessage web = (WebMessage) message;
                // A web message without a URL opens nothing and falls through to null.
                if (!TextUtils.isEmpty(web.getUrl())) {
                    intent = new Intent(context, WebMessageDetailActivity.class);
                    intent.putExtra("title", web.getTitle());
                    intent.putExtra("url", web.getUrl());
                    intent.putExtra("with_identity", true);
                    intent.putExtra("message_id",
                            web.getMessageId());
                    return intent;
                }
                break;
            case LOCAL:
                LocalMessage local = (LocalMessage) message;
                // The Intent is rebuilt from the "command" object inside the stored content;
                // without one this returns null.
                intent = local.parseIntent(message.getContent());
                if (intent != null) {
                    return intent;
                }
                break;
            default:
                break;
        }
        return null;
    }

    public static void setExistUnread(boolean exist) {
        Prefs.putBoolean(UNREAD_KEY, exist);
    }

    public static boolean hasUnread() {
        // Defaults to false when the flag was never written.
        return Prefs.getBoolean(UNREAD_KEY, false);
    }

    public interface UnreadCallback {
        void onUnreadChanged(boolean hasUnread);
    }
}
