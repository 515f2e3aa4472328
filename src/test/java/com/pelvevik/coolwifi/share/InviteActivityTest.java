/*
 * Signs in through Screens.login and clears any saved invite code, so InviteActivity has to fetch
 * the code from the server. The test then waits for a six-digit code and checks that a tap copies
 * it to the clipboard and shows a toast.
 */
package com.pelvevik.coolwifi.share;

import android.content.ClipboardManager;
import android.content.Context;
import android.widget.TextView;

import com.pelvevik.coolwifi.R;
import com.pelvevik.coolwifi.Screens;
import com.pelvevik.coolwifi.account.UserCredits;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

/** A signed-in user opens the invite screen: the code comes from getinvitecode, a tap copies it. */
@RunWith(RobolectricTestRunner.class)
public class InviteActivityTest {

    @Test
    public void showsCodeFromServerAndCopiesIt() throws Throwable {
        Screens.login();
        // Clearing the saved code stops the screen from showing a code left over from earlier, so
        // the text can only come from the fetch.
        UserCredits.setInviteCode(null);
        InviteActivity activity = Robolectric.buildActivity(InviteActivity.class).setup().get();
        TextView code = activity.findViewById(R.id.invite_code);
        // The regex accepts exactly six digits, so the wait ends only when the fetched code
        // replaces whatever placeholder text the view shows.
        Screens.waitUntil("code loaded", () -> code.getText().toString().matches("\\d{6}"));
        assertEquals("My invite code", ((TextView) activity.findViewById(R.id.invite_code_title)).getText());

        code.performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard's first item must equal the code shown on screen.
        assertEquals(code.getText().toString(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Invite code copied", ShadowToast.getTextOfLatestToast());
    }
}
