/*
 * Opens FeedbackActivity, sends a message and waits until both that message and a queued developer
 * reply appear; then it follows the contact action to TextEditActivity, hands the editor's result
 * back by hand, and reads the stored contact.
 */
package com.pelvevik.coolwifi;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.umeng.fb.k;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Feedback: the welcome line comes first (the reflected five-String reply), a sent message joins
 * the conversation with the developer's reply, and the contact entered on the text screen is kept.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

    @Test
    public void sendsMessageShowsReplyAndKeepsContact() throws Exception {
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        View root = feedback.getWindow().getDecorView();
        // The default reply text is formatted with the app name, so the expected string is built
        // the same way.
        assertNotNull(Screens.findText(root, feedback.getString(R.string.umeng_fb_reply_content_default,
                feedback.getString(R.string.app_name))));

        // The reply is added before the send so the conversation awaited below can hold both
        // texts.
        new k(feedback).b().addDevReply("Thanks, we are on it");
        ((EditText) feedback.findViewById(R.id.umeng_fb_reply_content)).setText("The map is empty");
        feedback.findViewById(R.id.umeng_fb_send).performClick();
        Screens.waitUntil("conversation shown", () -> Screens.findText(root, "The map is empty") != null
                && Screens.findText(root, "Thanks, we are on it") != null);

        ViewGroup actions = feedback.findViewById(R.id.action_container);
        // The last child of the action container is the contact action.
        actions.getChildAt(actions.getChildCount() - 1).performClick();
        Intent edit = shadowOf(feedback).getNextStartedActivityForResult().intent;
        TextEditActivity editor = Robolectric.buildActivity(TextEditActivity.class, edit).setup().get();
        editor.inputView.setText("qq 12345");
        editor.submitButton.performClick();
        assertEquals(TextEditActivity.REQUEST_CODE, shadowOf(editor).getResultCode());
        // Robolectric does not pass results between activities by itself, so the editor's result
        // code and intent are given to the feedback screen here.
        shadowOf(feedback).receiveResult(edit, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        // The contact typed in the editor is read back under the plain key.
        assertEquals("qq 12345", new k(feedback).d().d().get("plain"));
    }
}
