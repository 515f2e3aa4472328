/*
 * Runs a full sync round. A portal account and an access point note are saved locally, and a login
 * through AccountLoginActivity starts syncup. The test waits until both local lists come back
 * null, which it takes as syncup being done. It then deletes the account row by its SSID and calls
 * downloadData to pull it back, checking that the user name and password survive the round trip.
 * waitFor is the shared polling step and runs queued main-looper tasks between checks.
 */
package com.pelvevik.coolwifi.sync;

import android.content.Intent;
import android.os.Looper;

import com.pelvevik.coolwifi.R;
import com.pelvevik.coolwifi.account.AccountManager;
import com.pelvevik.coolwifi.account.kuwifi.AccountLoginActivity;

import com.pelvevik.coolwifi.StandIns;
import com.pelvevik.coolwifi.database.PortalAccountDao;
import com.pelvevik.coolwifi.wifi.portal.PortalAccount;
import com.pelvevik.coolwifi.wifi.portal.PortalAccountStore;
import com.pelvevik.coolwifi.wifiinfo.Sticker;
import com.pelvevik.coolwifi.wifiinfo.WifiStickerManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A login starts the sync: syncup sends the saved portal account and hotspot note to the server
 * and marks them synced, so the next syncup leaves them out; after it is gone from this device, syncdown brings it back.
 */
@RunWith(RobolectricTestRunner.class)
public class SyncManagerTest {

    @Test
    public void portalAccountGoesUpAndComesBack() throws Exception {
        StandIns.api();
        final PortalAccountStore store = PortalAccountStore.getInstance();
        store.addAccount("ChinaNet", "13800000000", "secret");
        // The account must be findable before the note is saved and the login starts syncup, so
        // this waits for it first.
        waitFor(() -> store.findAccount("ChinaNet") != null);
        Sticker note = new Sticker();
        note.setApuid("00:11:22:33:44:03");
        note.setSsid("Library");
        note.setTag("Reading room");
        WifiStickerManager.getInstance().saveInfoAndSummary(note);

        // Logging in starts the sync
        Intent login = new Intent(RuntimeEnvironment.getApplication(), AccountLoginActivity.class)
                .putExtra("account_name", "13800000000").putExtra("account_password", "123456");
        AccountLoginActivity activity = Robolectric.buildActivity(AccountLoginActivity.class, login).setup().get();
        activity.findViewById(R.id.login).performClick();
        waitFor(() -> AccountManager.getInstance().isLoggedIn());
        // Syncup counts as finished only when both the account list and the note list come back
        // null.
        waitFor(() -> store.listAccounts() == null);
        waitFor(() -> WifiStickerManager.getInstance().loadAll() == null);

        // Removes the account from this device only, by the SSID it was stored under, so the later
        // find can succeed only through the download.
        PortalAccountDao.getInstance().deleteBySsid(store.findAccount("ChinaNet").getSsid());
        waitFor(() -> store.findAccount("ChinaNet") == null);

        SyncManager.getInstance().downloadData();
        waitFor(() -> store.findAccount("ChinaNet") != null);
        PortalAccount account = store.findAccount("ChinaNet");
        assertEquals("13800000000", account.getUsername());
        assertEquals("secret", account.getPassword());
    }

    /**
     * Polls up to 100 times, 100 ms apart (about 10 s), idling the main looper before each sleep
     * so posted callbacks run. The final assertTrue checks once more, so a timeout fails the test
     * instead of returning quietly.
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 100 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        assertTrue(condition.call());
    }
}
