/*
 * Tests the PushMessageActivity inbox end to end. Two USER_MESSAGE pushes are stored by
 * MessageManager and listed by the fragment. Taps and a long press then change the unread count
 * and the selection, and the delete button with its confirmation removes one message. Results that
 * arrive later are awaited through waitFor, which polls the main looper. Finally the activity is
 * recreated to check that its list fragment is not added a second time.
 */
package com.pelvevik.coolwifi.push;

import android.app.Dialog;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvevik.coolwifi.R;
import com.pelvevik.coolwifi.Screens;
import com.umeng.message.PushAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The message inbox: two pushed messages are listed newest first; opening one lowers the unread
 * count in the title once; a long press starts the multi-select, and the delete button with its
 * confirmation removes the selected one.
 */
@RunWith(RobolectricTestRunner.class)
public class PushMessageActivityTest {

    @Test
    public void listsMessagesAndDeletesSelected() throws Exception {
        PushManager.getInstance().enable();
        for (int id = 1; id <= 2; id++) {
            // Ids 1 and 2 get timestamps 1700000001 and 1700000002, so Message 2 is newer and
            // should be the top row. The content is JSON encoded as a string inside the outer
            // JSON, hence the double escaping.
            PushAgent.deliver("{\"action\":\"USER_MESSAGE\",\"data\":{\"id\":" + id + ",\"type\":0,"
                    + "\"timestamp\":" + (1700000000 + id) + ",\"content\":\"{\\\"title\\\":\\\"Message " + id
                    + "\\\",\\\"url\\\":\\\"http://example.invalid/" + id + "\\\"}\"}}");
        }
        waitFor(() -> MessageManager.getInstance().countUnreadByTypes(0) == 2);

        ActivityController<PushMessageActivity> controller =
                Robolectric.buildActivity(PushMessageActivity.class).setup();
        final PushMessageActivity.PushMessageFragment fragment = (PushMessageActivity.PushMessageFragment)
                controller.get().getSupportFragmentManager().findFragmentByTag("PushMessageFragment");
        waitFor(() -> fragment.adapter.getMessageCount() == 2);
        // getRefreshableView gives the inner ListView, and populateItems makes the shadow lay out
        // rows so that getChildAt(0) returns a real row view.
        ListView list = fragment.listView.getRefreshableView();
        shadowOf(list).populateItems();
        assertEquals("Message 2", ((TextView) list.getChildAt(0).findViewById(R.id.title)).getText().toString());

        // opening a message reads it; opening it again leaves the unread count alone
        TextView title = (TextView) controller.get().findViewById(R.id.title_bar).findViewById(R.id.title);
        // The first tap opens the unread Message 2, so the unread count drops from 2 to 1 and the
        // title reads "Messages (1)".
        tapRow(list);
        assertEquals("Messages (1)", title.getText().toString());
        // A second tap on the same, now read, row must not lower the count again.
        tapRow(list);
        assertEquals("Messages (1)", title.getText().toString());

        // Calls the long-click listener directly with position 0 and id 2L, the row holding
        // Message 2, which starts multi-select with one row selected.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 2L);
        assertEquals(1, fragment.selectedCount);
        Screens.touch(fragment.getView().findViewById(R.id.delete_relative));
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.commit).performClick();
        // Once Message 2 is deleted, one row remains and the unread count is 1, because Message 1
        // was never opened.
        waitFor(() -> fragment.adapter.getMessageCount() == 1);
        waitFor(() -> MessageManager.getInstance().countUnreadByTypes(0) == 1);
        assertEquals("Message 1", ((NotificationMessage) fragment.adapter.getItem(0)).getTitle());

        // recreate destroys and rebuilds the activity; exactly one fragment afterwards shows that
        // the restored fragment is reused and not added again.
        controller.recreate();
        assertEquals("one list after a restore", 1, controller.get().getSupportFragmentManager().getFragments().size());
    }

    /** A tap on the first row, given the time the list takes to turn it into a click. */
    private static void tapRow(ListView list) {
        // Sends touch events instead of calling performClick; idling the looper for a simulated
        // second lets the list's delayed click handling run.
        Screens.touch(list.getChildAt(0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * Polls up to 100 rounds of main-looper idle plus a 50 ms sleep, about 5 s in total, then
     * asserts once more so a timeout fails the test.
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 100 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(condition.call());
    }
}
