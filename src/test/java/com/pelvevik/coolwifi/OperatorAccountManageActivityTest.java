package com.pelvevik.coolwifi;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.pelvevik.android.widget.preference.Preference;
import com.pelvevik.coolwifi.ui.LabelEditText;
import com.pelvevik.coolwifi.wifi.WifiLoginDialog;
import com.pelvevik.coolwifi.wifi.portal.PortalAccount;
import com.pelvevik.coolwifi.wifi.portal.PortalAccountStore;
import com.pelvevik.coolwifi.wifi.portal.Portals;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import standin.CmccPortal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The operator account list opens the edit screen for CMCC-EDU; the account saved there shows
 * masked in the list, and a second edit replaces its password. The account typed under CMCC is
 * the one the CMCC-WEB login uses.
 */
@RunWith(RobolectricTestRunner.class)
public class OperatorAccountManageActivityTest {

    @After
    public void tearDown() {
        Portals.stop();
    }

    @Test
    public void saveAndEditAccount() {
        ActivityController<OperatorAccountManageActivity> controller =
                Robolectric.buildActivity(OperatorAccountManageActivity.class).setup();
        OperatorAccountManageActivity list = controller.get();
        OperatorAccountManageActivity.AccountManageFragment fragment =
                (OperatorAccountManageActivity.AccountManageFragment) list.contentFragment;
        Preference edu = fragment.findPreference("pref_key_account_cmcc_edu");
        // An account that has not been saved has the summary Not saved.
        assertEquals("Not saved", edu.getSummary().toString());

        ListView rows = (ListView) fragment.getView();
        // Position 1 of the preference list is the CMCC-EDU row, as the started intent's
        // key_ap_ssid confirms; no row view is passed.
        rows.performItemClick(null, 1, 1);
        Intent edit = shadowOf(list).getNextStartedActivity();
        assertEquals("CMCC-EDU", edit.getStringExtra("key_ap_ssid"));
        submit(edit, "13800000000", "123456");

        // After a pause and resume the summary shows the saved number masked: 13800000000 becomes
        // 138*****000, keeping three leading and three trailing digits.
        controller.pause().resume();
        assertEquals("138*****000", edu.getSummary().toString());

        // No user is typed this time, so only the password changes, and the stored username must
        // stay 13800000000.
        submit(edit, null, "654321");
        PortalAccount account = PortalAccountStore.getInstance().findAccount("CMCC-EDU");
        assertEquals("13800000000", account.getUsername());
        assertEquals("654321", account.getPassword());
    }

    @Test
    public void cmccAccountLogsInToCmccWeb() throws Exception {
        CmccPortal portal = Portals.cmcc();
        OperatorAccountManageActivity list = Robolectric.setupActivity(OperatorAccountManageActivity.class);
        ListView rows = (ListView) list.contentFragment.getView();
        // Position 0 is the first row; the account saved under it is the one the dialog below must
        // use.
        rows.performItemClick(null, 0, 0);
        submit(shadowOf(list).getNextStartedActivity(), "13800000000", "123456");

        new WifiLoginDialog(list, Portals.connect("CMCC-WEB")).show();
        // The dialog logs in with the saved account 100 ms after it opens.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(Portals.waitFor(() -> portal.isOnline("127.0.0.1")));
    }

    /**
     * Builds OperatorAccountEditActivity from the given intent, types a user only when one is
     * given, types the password, clicks submit and drains the main looper; the screen must then be
     * finishing.
     */
    private static void submit(Intent intent, String user, String password) {
        OperatorAccountEditActivity edit = Robolectric.buildActivity(OperatorAccountEditActivity.class, intent)
                .setup().get();
        if (user != null) {
            ((LabelEditText) edit.findViewById(R.id.edit_field)).setText(user);
        }
        ((LabelEditText) edit.findViewById(R.id.password)).setText(password);
        edit.findViewById(R.id.submit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(edit.isFinishing());
    }
}
