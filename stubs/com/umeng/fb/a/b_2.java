// Stand-in for the Umeng feedback SDK's Conversation (not served by any registry): replies in memory; a run hands in developer replies with addDevReply.
package com.umeng.fb.a;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class b_2 {
    private final List<e> replies = new ArrayList<e>();
    private final List<e> unsent = new ArrayList<e>();
    private final List<d_2> undelivered = new ArrayList<d_2>();

    private b_2() {
    }

    public static b_2 create() {
        return new b_2();
    }

    /** Queues a reply from the developer; the next sync adds it to the conversation. */
    public synchronized void addDevReply(String content) {
        undelivered.add(d_2.of(content));
    }

    public synchronized List<e> a() {
        return replies;
    }

    /** Adds a reply from the user; the next sync sends it. */
    public synchronized void a(String content) {
        e reply = new e(content);
        replies.add(reply);
        unsent.add(reply);
    }

    /** Sends the user's replies and receives the developer's, then tells the listener. */
    public void a(final c_2 listener) {
        final List<e> sent;
        final List<d_2> received;
        synchronized (this) {
            sent = new ArrayList<e>(unsent);
            received = new ArrayList<d_2>(undelivered);
            unsent.clear();
            undelivered.clear();
            replies.addAll(received);
        }
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.b(received);
                    listener.a(sent);
                }
            });
        }
    }

    /** Told of the outcome of a sync. */
    public interface c_2 {
        void a(List<e> sentReplies);

        void b(List<d_2> devReplies);
    }
}
