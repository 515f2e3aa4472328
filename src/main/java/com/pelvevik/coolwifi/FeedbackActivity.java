/*
 * Shows a feedback conversation in a list and writes the user's id, plus optional text, into the
 * contact data of the feedback agent. onCreate builds the layout, creates the k agent, fetches its
 * conversation with b() and binds ReplyAdapter. The adapter reads the conversation's a() list on
 * every call and puts a fixed default-text row before it. Text returned through onActivityResult
 * is stored under the plain key by sendReply, which also runs once at start so the uid is written
 * immediately. A static preference flag records whether a new reply is waiting.
 */
package com.pelvevik.coolwifi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.fb.a.b_2;
import com.umeng.fb.a.d_2;
import com.umeng.fb.a.e;
import com.umeng.fb.a.g;
import com.umeng.fb.k;
import com.pelvevik.android.widget.actionbar.ActionBar;
import com.pelvevik.android.widget.actionbar.ActionBarItem;
import com.pelvevik.coolwifi.util.IdentityManager;
import com.pelvevik.coolwifi.util.IntentKeys;
import com.pelvevik.coolwifi.util.Prefs;
import com.pelvevik.coolwifi.util.SoftInputResizer;

import java.lang.reflect.Constructor;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FeedbackActivity extends BaseActivity {
    public static final String ACTION_NEW_REPLY = IntentKeys.ACTION_PREFIX
            + "NEW_FEEDBACK_REPLY";
    /**
     * 反馈键:主要内容
     */
    private static final String PLAIN_KEY = "plain";
    /**
     * 反馈键:用户ID
     */
    private static final String UID_KEY = "uid";

    /**
     * Preference key shared by setNewReplyFlag and showInvalidIdentityIfNeeded.
     */
    private static final String KEY_FEEDBACK_REPLY = "key_feedback_reply";

    RelativeLayout rootLayout;
    int listPosition;
    int listOffset;

    k feedbackAgent;
    /**
     * Set from feedbackAgent.b() in onCreate; ReplyAdapter and loadReplies read it, so it must be
     * assigned before the adapter is attached.
     */
    b_2 conversation;

    EditText replyContent;
    ReplyAdapter replyAdapter;
    private ListView replyList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.umeng_fb_activity_conversation);
        SoftInputResizer.attach(this);
        ActionBar actionBar = (ActionBar) findViewById(R.id.title_bar);
        actionBar.addItem(new ActionBarItem(this, 0, R.string.umeng_fb_contact_info));
        actionBar.setOnItemClickListener(new FeedbackContactListener(this));

        replyContent = (EditText) findViewById(R.id.umeng_fb_reply_content);
        findViewById(R.id.umeng_fb_send).setOnClickListener(new FeedbackSubmitListener(this));

        replyList = (ListView) findViewById(R.id.umeng_fb_reply_list);

        feedbackAgent = new k(this);

        // If fetching the conversation, binding the adapter or loading replies throws, the trace
        // is printed and the activity finishes.
        try {
            conversation = feedbackAgent.b();
            replyAdapter = new ReplyAdapter(this);
            replyList.setAdapter(replyAdapter);
            loadReplies();
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }

        // Called with null content, so only the uid entry is written.
        sendReply(null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Handles only request code 0 with result code 10001 and a data intent; a non-empty
        // result_text extra becomes the plain entry.
        if (requestCode == 0 && resultCode == 10001 && data != null) {
            String content = data.getStringExtra("result_text");
            if (!TextUtils.isEmpty(content)) {
                sendReply(content);
            }
        }
    }

    /**
     * Reuses the g from feedbackAgent.d() and its contact map when present, so earlier entries
     * survive and only plain (when given) and uid are overwritten. The map is set back with a()
     * and the g is passed to feedbackAgent.a(); any exception is printed and ignored.
     */
    private void sendReply(String inContent) {
        try {
            g userReply = feedbackAgent.d();
            if (userReply == null) {
                userReply = new g();
            }

            Map<String, String> contacts = userReply.d();
            if (contacts == null) {
                contacts = new HashMap<String, String>();
            }
            if (!TextUtils.isEmpty(inContent)) {
                contacts.put(PLAIN_KEY, inContent);
            }

            IdentityManager im = IdentityManager.getInstance();
            contacts.put(UID_KEY, im.getUid());
            userReply.a(contacts);
            feedbackAgent.a(userReply);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    final void loadReplies() {
        FeedbackReplyListener listener = new FeedbackReplyListener(this);
        conversation.a(listener);
    }

    /**
     * Sets flag indicates whether there is new feedback reply.
     */
    public static void setNewReplyFlag(boolean isNew) {
        Prefs.putBoolean(KEY_FEEDBACK_REPLY, isNew);
    }

    /**
     * Gets flag indicates whether there is new feedback reply.
     */
    public static boolean showInvalidIdentityIfNeeded() {
        // Returns false until setNewReplyFlag has stored a value.
        return Prefs.getBoolean(KEY_FEEDBACK_REPLY, false);
    }

    class ReplyAdapter extends BaseAdapter {
        Context context;
        LayoutInflater inflater;

        public ReplyAdapter(Context context) {
            this.context = context;
            this.inflater = LayoutInflater.from(this.context);
        }

        /**
         * One row more than the conversation holds, because row 0 is the fixed default-text row; a
         * null list still gives that one row, and 3 items give 4 rows.
         */
        @Override
        public int getCount() {
            List<e> conversationItems = FeedbackActivity.this.conversation.a();
            return conversationItems == null ? 1 : conversationItems.size() + 1;
        }

        @Override
        public Object getItem(int arg0) {
            // Row 0 has no backing item, so it returns null; row n maps to list index n - 1, for
            // example row 2 to index 1.
            return arg0 == 0 ? null : FeedbackActivity.this.conversation.a().get(arg0 - 1);
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ReplyViewHolder holder;
            // Rows are inflated once and then recycled; the holder stored as the tag saves
            // repeated findViewById calls.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.umeng_fb_list_item, parent, false);
                holder = new ReplyViewHolder();
                holder.dateView = (TextView) convertView.findViewById(R.id.umeng_fb_reply_date);
                holder.contentView = (TextView) convertView.findViewById(R.id.umeng_fb_reply_content);
                convertView.setTag(holder);
            } else {
                holder = (ReplyViewHolder) convertView.getTag();
            }

            e item;
            // Row 0 is rebuilt on each bind from the default string with the app name filled in,
            // instead of being taken from the conversation.
            if (position == 0) {
                item = createUserMessage(
                        getString(R.string.umeng_fb_reply_content_default, getString(R.string.app_name))
                );
            } else {
                item = conversation.a().get(position - 1);
            }
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            // d_2 items, including the row built by createUserMessage, sit on the left with the
            // left background; every other item sits on the right. Fresh LayoutParams are made on
            // each bind because a recycled view may still carry the opposite rule.
            if (item instanceof d_2) {
                params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                holder.contentView.setLayoutParams(params);
                holder.contentView.setBackgroundResource(R.drawable.umeng_fb_reply_left_bg);
            } else {
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                holder.contentView.setLayoutParams(params);
                holder.contentView.setBackgroundResource(R.drawable.umeng_fb_reply_right_bg);
            }
            // Formats item.c() with the default locale's date-time format.
            String date = SimpleDateFormat.getDateTimeInstance().format(item.c());
            holder.dateView.setText(date);
            holder.contentView.setText(item.b());
            return convertView;
        }

        /**
         * Builds a d_2 through its declared five-String constructor, made accessible by
         * reflection, with the given content and four fixed literal strings; returns null if the
         * constructor cannot be found or called.
         */
        private d_2 createUserMessage(String content) {
            d_2 userMessage;
            try {
                Class<d_2> userMessageClass = d_2.class;
                Constructor<d_2> ctor = userMessageClass.getDeclaredConstructor(String.class,
                        String.class, String.class, String.class, String.class);
                ctor.setAccessible(true);

                userMessage = ctor.newInstance(content, "appkey", "userid",
                        "feedback_id", "user_name");
            } catch (Exception e) {
                e.printStackTrace();
                userMessage = null;
            }
            return userMessage;
        }

        class ReplyViewHolder {
            TextView dateView;
            TextView contentView;
        }
    }
}
