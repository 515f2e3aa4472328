/*
 * Drives the account screens under Robolectric with native graphics, so layouts get real text
 * sizes. Each control is checked with Flows.assertOnScreen, which requires it to be shown, to have
 * a size and to lie inside the display, and each tap is followed to the activity it starts. Before
 * each test, setUp calls StandIns.api() and clears the stored account, so every screen starts
 * logged out. Tests that need an account call Screens.login() first. Started activities are read
 * from the shadow activity's queue of started intents, one read per tap, in tap order.
 */
package com.pelvevik.coolwifi.account;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;

import com.pelvevik.coolwifi.MainActivity;
import com.pelvevik.coolwifi.R;
import com.pelvevik.coolwifi.Screens;
import com.pelvevik.coolwifi.StandIns;
import com.pelvevik.coolwifi.account.kuwifi.AccountLoginActivity;
import com.pelvevik.coolwifi.account.kuwifi.PasswordActivity;
import com.pelvevik.coolwifi.share.InviteActivity;
import com.pelvevik.coolwifi.ui.PickerViewWithArrow;
import com.pelvevik.coolwifi.wxapi.WXEntryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The account screens as a user meets them from the Me tab: each field, button and entry is on
 * screen, and the texts and images a user taps open what they open. Text is measured as on a device.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountScreensTest {

    /**
     * Runs before every test, so a login left by one test does not carry over through
     * AccountManager.getInstance() into the next.
     */
    @Before
    public void setUp() throws Exception {
        StandIns.api();
        AccountManager.getInstance().clearAccount();
    }

    /** Login shows its fields, button, link and the three sign-in entries; WeChat's ends in its error. */
    @Test
    public void loginShowsEverythingAndWechatSignInEnds() {
        AccountLoginActivity login = Robolectric.buildActivity(AccountLoginActivity.class).setup().get();
        View root = login.getWindow().getDecorView();
        // The resource entry name of each id only labels the assertion, so a failure names the
        // missing field.
        for (int id : new int[] {R.id.account, R.id.password, R.id.login, R.id.forget_pwd}) {
            Flows.assertOnScreen(login.getResources().getResourceEntryName(id), login.findViewById(id));
        }
        // The sign-in entries are found by visible text, not by id: withText returns the first
        // TextView, depth-first, whose text equals the label exactly, so renaming a label breaks
        // the lookup.
        for (String entry : new String[] {"QQ", "WeChat", "Weibo"}) {
            Flows.assertOnScreen(entry, Flows.withText(root, entry));
        }

        // Installs a package named com.tencent.mm in the shadow package manager, so the WeChat
        // entry finds its app present. The click then starts ThirdPartyLoginActivity for a result.
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(login.getPackageManager()).installPackage(wechat);
        Flows.click(login, "WeChat");
        // The intent started for a result is run in a real ThirdPartyLoginActivity, which starts
        // WXEntryActivity. A non-null resolveActivity shows that WXEntryActivity is declared in
        // the manifest.
        Intent signIn = shadowOf(login).getNextStartedActivityForResult().intent;
        Activity waiting = Robolectric.buildActivity(ThirdPartyLoginActivity.class, signIn).setup().get();
        Intent answer = shadowOf(waiting).getNextStartedActivity();
        assertNotNull("declared", login.getPackageManager().resolveActivity(answer, 0));
        assertEquals(WXEntryActivity.class.getName(), answer.getComponent().getClassName());
        // Running WXEntryActivity with that intent ends the sign-in: the waiting screen must
        // finish with result code 1.
        Robolectric.buildActivity(WXEntryActivity.class, answer).setup();
        assertTrue(waiting.isFinishing());
        assertEquals(1, shadowOf(waiting).getResultCode());
    }

    /** The tallest form, change password, shows its three fields and its button. */
    @Test
    public void changePasswordShowsItsFieldsAndButton() throws Throwable {
        // The form is the first child of the fragment container and must have exactly four
        // children, each fully on screen, so a row pushed below the display fails here.
        Screens.login();
        PasswordActivity screen = Robolectric.buildActivity(PasswordActivity.class,
                new Intent(PasswordActivity.ACTION_CHANGE_PASSWORD)).setup().get();
        ViewGroup form = (ViewGroup) ((ViewGroup) screen.findViewById(R.id.fragment_container)).getChildAt(0);
        assertEquals(4, form.getChildCount());
        for (int i = 0; i < form.getChildCount(); i++) {
            Flows.assertOnScreen("row " + i, form.getChildAt(i));
        }
    }

    /** Me tab: the balance, the level's one star, check-in and the invite amount open their screens. */
    @Test
    public void meTabAreasOpenTheirScreens() throws Throwable {
        // Opens MainActivity straight on the Me tab by passing the fragment name under
        // TAB_TO_SELECT_KEY.
        Screens.login();
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra(MainActivity.TAB_TO_SELECT_KEY, "UserInfoFragment")).setup().get();
        RatingBar level = (RatingBar) main.findViewById(R.id.level_icon);
        Flows.assertOnScreen("level", level);
        // The rating bar must be narrower than half the window, so it draws a single star rather
        // than a full row.
        assertTrue("one star wide", level.getWidth() < main.getWindow().getDecorView().getWidth() / 2);

        // Each tap is followed by one read of the started intents. Flows.tap climbs to the nearest
        // ancestor with a click listener and asserts that the click was handled, so an area
        // without a listener fails at the tap itself.
        Flows.tap(main.findViewById(R.id.tv_money));
        assertEquals(CreditShowActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        Flows.tap(level);
        assertEquals(MemberCenterActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        Flows.tap(main.findViewById(R.id.tv_check_in_hint));
        assertEquals(CheckInActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // The invite entry is matched by its exact text, amount included, so changing that string
        // breaks this step.
        Flows.click(main, "Invite friends and earn ¥1");
        assertEquals(InviteActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /** Profile edit: titled pickers, the gender is picked, the avatar opens its choices, the nickname dialog fits. */
    @Test
    public void editPagePicksGenderAndOpensAvatarAndNicknameDialogs() throws Throwable {
        // Picking Female in the gender dialog must show in the pvwa_sex picker. The avatar hint
        // must open a dialog offering Choose from gallery. That dialog is dismissed so that the
        // nickname dialog becomes the latest dialog read after the next tap.
        Screens.login();
        UserInfoEditActivity edit = Robolectric.buildActivity(UserInfoEditActivity.class).setup().get();
        View root = edit.getWindow().getDecorView();
        Flows.assertOnScreen("nickname title", Flows.withText(root, "Nickname"));
        Flows.click(edit, "Gender");
        Screens.clickInDialog("Female");
        assertEquals("Female", ((PickerViewWithArrow) edit.findViewById(R.id.pvwa_sex)).getText().toString());

        Flows.tap(edit.findViewById(R.id.tv_avatar_tip));
        assertNotNull(Flows.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Choose from gallery"));
        ShadowDialog.getLatestDialog().dismiss();

        Flows.tap(edit.findViewById(R.id.pvwa_nice_name));
        Flows.assertOnScreen("nickname OK", ShadowDialog.getLatestDialog().findViewById(R.id.commit));
    }
}
