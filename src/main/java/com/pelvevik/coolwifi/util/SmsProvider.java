package com.pelvevik.coolwifi.util;

import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;
import android.telephony.SmsManager;
import android.text.TextUtils;

import java.util.ArrayList;

/**
 * 短信工具类
 * <ul>
 *     <li>发送短信</li>
 *     <li>查询指定时间之后的短信</li>
 * </ul>
 *
 * @see SmsProvider.SmsContract
 */
public class SmsProvider {
    private static final String TAG = "SmsUtil";
    private static final boolean DEBUG = false;

    /**
     * Column names for the SMS inbox; ADDRESS matches SmsContract.ADDRESS.
     */
    public interface SmsInboxColumns {

        String ID = "_id";

        String ADDRESS = "address";

    }

    private SmsProvider() {
    }

    /**
     * 发送短信，文本按 {@link SmsManager#divideMessage} 分片后使用
     * {@link SmsManager#sendMultipartTextMessage} 发送。
     *
     * @param context            上下文
     * @param destinationAddress 接收号码
     * @param text               短信文本内容
     * @param sentIntent         每个分片发送后触发的 {@link android.app.PendingIntent}，可为 {@code null}
     * @param deliveryIntent     每个分片送达后触发的 {@link android.app.PendingIntent}，可为 {@code null}
     */
    public static void sendLongText(Context context, String destinationAddress, String text,
                                    PendingIntent sentIntent, PendingIntent deliveryIntent) {
        // A null, empty or whitespace-only number or text sends nothing and reports nothing.
        if (destinationAddress == null || text == null || destinationAddress.trim().length() == 0 || text.trim().length() == 0) {
            return;
        }

        SmsManager smsManager = SmsManager.getDefault();
        // Devices without telephony may have no SmsManager; return silently.
        if (smsManager == null) {
            return;
        }

        ArrayList<String> divideMessage = smsManager.divideMessage(text);
        // A short text yields one part; longer text yields several, each sent as its own SMS.
        int size = divideMessage.size();// 分片数

        ArrayList<PendingIntent> sentIntents = null;
        // The same PendingIntent is repeated once per part so the list size equals the part count;
        // it therefore fires once for every part.
        if (sentIntent != null) {
            sentIntents = new ArrayList<PendingIntent>(size);
            for (int i = 0; i < size; i++) {
                sentIntents.add(sentIntent);
            }
        }
        // A null list means no delivery callbacks are requested.
        ArrayList<PendingIntent> deliveryIntents = null;
        if (deliveryIntent != null) {
            deliveryIntents = new ArrayList<PendingIntent>(size);
            for (int i = 0; i < size; i++) {
                deliveryIntents.add(deliveryIntent);
            }
        }

        // 使用系统 API 发送短信
        smsManager.sendMultipartTextMessage(destinationAddress, null, divideMessage, sentIntents, deliveryIntents);
    }

    /**
     * 查询指定时间之后的短信
     *
     * @param cr     {@link ContentResolver}
     * @param sender 发送方号码，为空时不按号码过滤，否则执行精确匹配
     * @param date   指定 {@link SmsContract#DATE} 大于该时间
     * @return A Cursor used to access the results or {@code null} if the query did not run or the database did not exist.
     * @see SmsContract
     */
    public static Cursor querySmsSince(ContentResolver cr, String sender, long date) {
        if (cr == null) {
            return null;
        }

        final String sortOrder = SmsContract.SORT_BY_DATE_DESC;
        // date is a long, so concatenating it cannot alter the selection; only sender goes through
        // a bound argument.
        String selection = SmsContract.DATE + ">" + date;
        String[] selectionArgs = null;
        if (!TextUtils.isEmpty(sender)) {
            // 执行精确匹配
            selection = android.support.v4.database.DatabaseUtilsCompat.concatenateWhere(SmsInboxColumns.ADDRESS + "=?", selection);
            // sender is bound as an argument, so it is matched literally.
            selectionArgs = new String[]{sender};
        }

        Cursor cursor = null;
        try {
            // CONTENT_URI spans all message boxes, not just the inbox; only the body column is
            // returned, newest first.
            cursor = cr.query(SmsContract.CONTENT_URI, SmsContract.BODY_PROJECTION, selection, selectionArgs,
                    sortOrder);
        } catch (Throwable ignore) {
        }

        // Null when cr is null or the query threw, e.g. SecurityException without SMS read
        // permission. The caller must close a non-null cursor.
        return cursor;
    }

    public static final class SmsContract {
        /**
         * 自增 ID
         */
        public static final String ID = BaseColumns._ID;

        /**
         * 发送方号码
         */
        public static final String ADDRESS = "address";

        /**
         * 发送或接收该条消息的时间
         */
        public static final String DATE = "date";

        /**
         * 是否已读
         */
        public static final String READ = "read";

        /**
         * 消息状态
         */
        public static final String STATUS = "status";

        /**
         * 服务中心号码
         */
        public static final String SERVICE_CENTER = "service_center";

        /**
         * 消息类型
         */
        public static final String TYPE = "type";

        /**
         * 会话 ID
         */
        public static final String THREAD_ID = "thread_id";

        /**
         * 短信文本内容
         */
        public static final String BODY = "body";

        /**
         * 收件箱的消息类型
         *
         * @see #TYPE
         */
        public static final int MESSAGE_TYPE_INBOX = 1;

        /**
         * 无效 ID
         */
        public static final long INVALID_ID = -1L;

        /**
         * 排序（降序）
         */
        public static final String SORT_BY_DATE_DESC = DATE + " DESC";

        /**
         * 全部短信 {@link Uri}
         */
        public static final Uri CONTENT_URI = Uri.parse("content://sms");

        /**
         * 收件箱 {@link Uri}
         */
        public static final Uri INBOX_URI = Uri.parse("content://sms/inbox");

        /**
         * ContentProvider 的 {@code projection} 参数
         */
        public static final String[] BODY_PROJECTION = new String[]{BODY};

    }
}
