/*
 * Persists push messages in the push_message table and answers count, existence and paged list
 * queries over it. Reads go through QueryUtils.query with selections built as SQL text from
 * numeric ids and type codes, sorted newest first by timestamp. Writes (save, mark read, delete)
 * are wrapped in SQLiteTransaction subclasses and handed to the inherited execute, with callback
 * adapters passing the outcome to MessageManager or PushMessageAdapter. In stored rows
 * message_unread is 0 for an unread message, so the unread counts select value READ (0) and
 * marking read writes 1.
 */
package com.pelvevik.coolwifi.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;
import android.support.v4.database.DatabaseUtilsCompat;

import com.pelvevik.coolwifi.push.MessageManager;
import com.pelvevik.coolwifi.push.PushMessage;
import com.pelvevik.coolwifi.push.PushMessageAdapter;
import com.pelvevik.coolwifi.util.KeyboardUtils;

import java.util.List;

public class PushMessageDao extends BaseDatabase {

    /**
     * Stored values of message_unread: toContentValues writes READ (0) when isUnread() is true and
     * UNREAD (1) otherwise, and the unread queries match 0.
     */
    public static final int READ = 0;
    public static final int UNREAD = 1;

    private static final String[] COLUMNS = new String[] {
            PushMessageColumns._ID,
            PushMessageColumns.COLUMN_MESSAGE_TYPE,
            PushMessageColumns.COLUMN_MESSAGE_CONTENT,
            PushMessageColumns.COLUMN_MESSAGE_UNREAD,
            PushMessageColumns.COLUMN_TIMESTAMP
    };

    protected PushMessageDao() {

    }

    public static PushMessageDao getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        public static final PushMessageDao INSTANCE = new PushMessageDao();
    }

    /**
     * _ID is declared LONG rather than INTEGER, so it is not SQLite's rowid alias, and
     * SavePushMessageTransaction supplies it explicitly on insert.
     */
    public static void createTable(SQLiteDatabase db) {
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE ").append(PushMessageColumns.TABLE_NAME).append("(");
        sb.append(PushMessageColumns._ID).append(" LONG PRIMARY KEY,");
        sb.append(PushMessageColumns.COLUMN_MESSAGE_TYPE).append(" INTEGER NOT NULL DEFAULT" +
                " '-1',");
        sb.append(PushMessageColumns.COLUMN_MESSAGE_CONTENT).append(" TEXT,");
        sb.append(PushMessageColumns.COLUMN_MESSAGE_UNREAD).append(" INTEGER DEFAULT '0',");
        sb.append(PushMessageColumns.COLUMN_TIMESTAMP).append(" LONG");
        sb.append(");");
        db.execSQL(sb.toString());
    }

    /**
     * _ID is left out, so the same values serve for an update by id and, once
     * SavePushMessageTransaction adds the id, for an insert.
     */
    static ContentValues toContentValues(PushMessage message) {
        if (message == null) {
            return null;
        }
        ContentValues values = new ContentValues();
        putIfNotEmpty(values, PushMessageColumns.COLUMN_MESSAGE_CONTENT, message.getContent());
        values.put(PushMessageColumns.COLUMN_MESSAGE_TYPE, message.getType().getCode());
        values.put(PushMessageColumns.COLUMN_MESSAGE_UNREAD, message.isUnread() ? READ : UNREAD);
        values.put(PushMessageColumns.COLUMN_TIMESTAMP, message.getTimestamp());
        return values;
    }

    /**
     * Builds, for example, "_id=42" directly from the number; the long parameter keeps the text
     * numeric.
     */
    String idSelection(long messageId) {
        return PushMessageColumns._ID + "=" + messageId;
    }

    /**
     * Joins type codes with OR: {2} gives "message_type=2", and {2, 5} gives "message_type=2 OR
     * message_type=5" once the trailing " OR " is cut off. Null or empty input yields null, which
     * callers treat as no filter.
     */
    private String typeSelection(int... types) {
        String selection = null;
        if (types != null && types.length != 0) {
            int length = types.length;
            if (length == 1) {
                selection = PushMessageColumns.COLUMN_MESSAGE_TYPE + "=" + types[0];
            } else {
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < length; i++) {
                    sb.append(PushMessageColumns.COLUMN_MESSAGE_TYPE).append("=").append(types[i])
                            .append(" OR ");
                }
                String temp = sb.toString();
                selection = temp.substring(0, temp.length() - " OR ".length());
            }
        }
        return selection;
    }

    private String unreadSelection(int unread) {
        return PushMessageColumns.COLUMN_MESSAGE_UNREAD + "=" + unread;
    }

    /**
     * SavePushMessageTransaction uses this check to choose between update and insert.
     */
    final boolean exists(long messageId) {
        return count(idSelection(messageId)) > 0;
    }

    public boolean hasUnread() {
        return countUnread() > 0;
    }

    /**
     * Counts only unread messages of that type.
     */
    public boolean hasType(int type) {
        return countUnreadByType(type) > 0;
    }

    public int countUnread() {
        return count(unreadSelection(READ));
    }

    /**
     * concatenateWhere wraps each part in parentheses, giving "(message_unread=0) AND
     * (message_type=2 OR message_type=5)", so the OR stays grouped; with no types it returns only
     * the unread part.
     */
    public int countUnreadByType(int... types) {
        return count(DatabaseUtilsCompat.concatenateWhere(unreadSelection(READ),
                typeSelection(types)));
    }

    public int countAll() {
        return count(null);
    }

    /**
     * Counts by fetching only _ID for the matching rows and reading getCount; a null selection
     * counts every row.
     */
    private int count(String selection) {
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = QueryUtils.query(db, PushMessageColumns.TABLE_NAME,
                new String[] { PushMessageColumns._ID },
                selection,
                null,
                null,
                null,
                null);
        int count = 0;
        if (cursor != null) {
            try {
                count = cursor.getCount();
            } finally {
                KeyboardUtils.closeCursor(cursor);
            }
        } else {
            KeyboardUtils.closeCursor(cursor);
        }
        return count;
    }

    public int countByType(int... types) {
        return count(typeSelection(types));
    }

    /**
     * 保存{@code message}信息。
     */
    public void save(PushMessage message, MessageManager.UnreadCallback callback) {
        // A null message is ignored and the callback is not called.
        if (message != null) {
            execute(new SavePushMessageTransaction(this, new PushSaveCallback(this, callback),
                    message));
        }
    }

    private void markReadWhere(String selection) {
        execute(new MarkReadTransaction(this, selection));
    }

    public void markRead(long messageId) {
        markReadWhere(idSelection(messageId));
    }

    /**
     * A null where clause makes the update apply to every row.
     */
    public void markAllRead() {
        markReadWhere(null);
    }

    /**
     * The position plays no part in the query; it travels through IndexedDeleteCallback back to
     * the callback.
     */
    public void deleteById(long messageId, int position, PushMessageAdapter
            .OperationCallback callback) {
        execute(new DeletePushMessageTransaction(this, new IndexedDeleteCallback(this, callback,
                position), messageId));
    }

    public void deleteByIds(List<Long> ids, PushMessageAdapter.OperationCallback callback) {
        execute(new DeletePushMessagesTransaction(this, new DeleteResultCallback(this, callback),
                ids));
    }

    public Cursor queryAll() {
        return queryWhere(null);
    }

    public Cursor queryById(long messageId) {
        return queryWhere(idSelection(messageId));
    }

    public Cursor queryByType(int type) {
        return queryWhere(typeSelection(type));
    }

    /**
     * Results come newest first; the caller owns the returned cursor and must close it.
     */
    private Cursor queryWhere(String selection) {
        SQLiteDatabase db = helper.getReadableDatabase();
        return QueryUtils.query(db, PushMessageColumns.TABLE_NAME, COLUMNS, selection, null, null,
                null, "timestamp DESC");
    }

    /**
     * The limit text "start, pageSize" follows SQLite's offset-first form: start 20 with pageSize
     * 10 yields the 21st to 30th newest messages.
     */
    private Cursor queryPage(int start, int pageSize, String selection) {
        SQLiteDatabase db = helper.getReadableDatabase();
        return QueryUtils.query(db, PushMessageColumns.TABLE_NAME, COLUMNS, selection, null, null,
                null, "timestamp DESC", start + ", " + pageSize);
    }

    public Cursor queryPage(int start, int pageSize) {
        return queryPage(start, pageSize, null);
    }

    public Cursor queryPageByType(int start, int pageSize, int... types) {
        return queryPage(start, pageSize, typeSelection(types));
    }

    public static class PushMessageColumns implements BaseColumns {

        public static final String TABLE_NAME = "push_message";

        public static final String COLUMN_MESSAGE_TYPE = "message_type";
        public static final String COLUMN_MESSAGE_CONTENT = "message_content";
        public static final String COLUMN_MESSAGE_UNREAD = "message_unread";
        public static final String COLUMN_TIMESTAMP = "timestamp";

    }

}
