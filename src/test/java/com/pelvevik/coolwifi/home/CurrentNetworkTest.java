package com.pelvevik.coolwifi.home;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.wifi.WifiConfiguration;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvevik.coolwifi.LocationActivity;
import com.pelvevik.coolwifi.R;
import com.pelvevik.coolwifi.Screens;
import com.pelvevik.coolwifi.securitycheck.CheckResult;
import com.pelvevik.coolwifi.ui.InputView;
import com.pelvevik.coolwifi.ui.RippleImageAnimView;
import com.pelvevik.coolwifi.wifi.AccessPoint;
import com.pelvevik.coolwifi.wifi.AccessPointDetailActivity;
import com.pelvevik.coolwifi.wifi.WifiController;
import com.pelvevik.coolwifi.wifi.WifiLoginDialog;
import com.pelvevik.coolwifi.wifi.keyexchange.KeyShareManager;
import com.pelvevik.coolwifi.wifi.portal.PortalAccountStore;
import com.pelvevik.coolwifi.wifi.portal.Portals;
import com.pelvevik.coolwifi.wifi.share.WifiShareUtils;
import com.pelvevik.coolwifi.wifi.speedup.SpeedUpActivity;
import com.pelvevik.coolwifi.wifiinfo.LocationSearchView;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import standin.SrunGateway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The current-network card (WifiInfoView) of a connected device: the panel names the network and
 * the award shows the share count; its menu opens AccessPointDetailActivity, which shows the
 * network and all its detail rows, and its speed-up button, shown once the security check passed,
 * opens SpeedUpActivity through SpeedUpController; a low check score shows the low shield. A
 * place marked from its menu shows on the panel, its disconnect control leaves a plain network,
 * and a password share brings up the ForceShare prompt.
 * Behind the Srun gateway with a saved account the card offers the login; its dialog shows the
 * gateway's answer to a wrong password, masks the password and, with the right one, logs in, and
 * the gateway lets the security check through.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceWifiManager.class)
public class CurrentNetworkTest {

    @After
    public void tearDown() {
        Portals.stop();
    }

    @Test
    public void cardOpensDetailAndSpeedUp() throws Exception {
        HomeRig rig = HomeRig.onHome();
        assertEquals("Home", ((TextView) rig.activity.findViewById(R.id.name)).getText().toString());
        assertTrue(HomeRig.reads(rig.activity.findViewById(R.id.award_view),
                rig.app.getString(R.string.award_count, 0, 5)));

        rig.activity.findViewById(R.id.menu_view).performClick();
        HomeRig.clickText(rig.app.getString(R.string.wifi_menu_detail));
        Intent detail = rig.startedIntent();
        assertEquals(AccessPointDetailActivity.class.getName(), detail.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(AccessPointDetailActivity.class, detail).setup().get();
        assertTrue(HomeRig.reads(screen.getWindow().getDecorView(), "Home"));
        // Every row of the detail list is on screen, one under the other.
        ViewGroup rows = (ViewGroup) screen.findViewById(R.id.detail_list);
        assertTrue(rows.getChildCount() > 1);
        for (int i = 0; i < rows.getChildCount(); i++) {
            assertTrue(rows.getChildAt(i).getGlobalVisibleRect(new Rect()));
        }

        // The security check runs on the connection; its pass is found by the card's SSID.
        View speedUpButton = rig.activity.findViewById(R.id.speed_up);
        for (int i = 0; i < 50 && speedUpButton.getVisibility() != View.VISIBLE; i++) {
            HomeRig.idle(200);
        }
        assertEquals(View.VISIBLE, speedUpButton.getVisibility());
        speedUpButton.performClick();
        Intent speedUp = rig.startedIntent();
        assertEquals(SpeedUpActivity.class.getName(), speedUp.getComponent().getClassName());
        Robolectric.buildActivity(SpeedUpActivity.class, speedUp).setup();
        HomeRig.idle(3000);
    }

    @Test
    public void markShowsOnThePanel() throws Throwable {
        HomeRig rig = HomeRig.onHome();
        // Home was joined with a typed key, which its sticker keeps as the summary.
        AccessPoint home = WifiController.getInstance().getConnectedAccessPoint();
        HomeRig.keepKey(home, "secret123");
        TextView location = rig.activity.findViewById(R.id.location);
        assertEquals(rig.app.getString(R.string.wifi_summary_unoccupied), location.getText().toString());

        Screens.login();
        rig.activity.findViewById(R.id.menu_view).performClick();
        HomeRig.clickText(rig.app.getString(R.string.wifi_menu_mark));
        // The marking screen covers the home tab until it closes.
        rig.home.onPause();
        LocationActivity mark = Robolectric.buildActivity(LocationActivity.class, rig.startedIntent()).setup().get();
        Screens.waitUntil("places loaded", () -> mark.findViewById(R.id.loading_view).getVisibility() != View.VISIBLE);
        ((LocationSearchView) mark.findViewById(R.id.location_search_view)).getInputView().setText("Corner Cafe");
        Screens.clickText(mark.getWindow().getDecorView(), "Submit");
        Screens.waitUntil("mark kept", () -> "Corner Cafe".equals(home.getTitle()));
        // Back on the home tab, the card shows the mark, not the key.
        rig.home.onResume();
        assertEquals("Corner Cafe", location.getText().toString());
    }

    @Test
    public void lowCheckScoreShowsTheLowShield() throws Exception {
        HomeRig rig = HomeRig.onHome();
        WifiInfoView card = rig.activity.findViewById(R.id.wifi_info);
        CheckResult result = new CheckResult();
        result.status = 0;
        result.score = 20;
        card.onEventMainThread(result);
        Field shield = RippleImageAnimView.class.getDeclaredField("drawable");
        shield.setAccessible(true);
        assertEquals(rig.app.getDrawable(R.drawable.ic_wifi_security_low).getConstantState(),
                ((Drawable) shield.get(card.safetyIcon)).getConstantState());
    }

    @Test
    public void disconnectControlLeavesAPlainNetwork() throws Exception {
        HomeRig rig = HomeRig.onHome();
        int id = WifiController.getInstance().getConnectedAccessPoint().getNetworkId();
        WifiConfiguration ranked = new WifiConfiguration();
        ranked.networkId = id;
        ranked.priority = 5;
        rig.wifi.updateNetwork(ranked);
        rig.activity.findViewById(R.id.disconnect_view).performClick();
        assertFalse(shadowOf(rig.wifi).isNetworkEnabled(id));
        // The saved network drops one place instead of losing its priority.
        assertEquals(4, rig.wifi.getConfiguredNetworks().stream().filter(c -> c.networkId == id).findFirst().get().priority);
    }

    @Test
    public void passwordShareShowsTheForceSharePrompt() throws Exception {
        HomeRig rig = HomeRig.onHome();
        AccessPoint home = WifiController.getInstance().getConnectedAccessPoint();
        HomeRig.keepKey(home, "secret123");
        KeyShareManager.onConnectSucceeded();

        WifiShareUtils.shareAccessPoint(home);
        HomeRig.idle(300);
        assertTrue(HomeRig.reads(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                rig.app.getString(R.string.medal_text_apshare, KeyShareManager.MEDAL_SHARE_COUNT)));
    }

    @Test
    public void srunCardOffersTheLogin() throws Exception {
        HomeRig rig = new HomeRig().ap("Srun-Campus", "02:00:00:00:00:0c", "", -40);
        SrunGateway gateway = Portals.srun();
        PortalAccountStore.getInstance().addAccount("Srun-Campus", "student", "654321");
        rig.connect("Srun-Campus", "02:00:00:00:00:0c", rig.save("Srun-Campus", ""));
        rig.start();
        TextView intro = rig.activity.findViewById(R.id.wifi_intro);
        String needLogin = rig.app.getString(R.string.wifiinfo_connected_need_login);
        Screens.waitUntil("login offered", () -> needLogin.contentEquals(intro.getText()));

        // The saved account's wrong password is sent as the dialog opens.
        intro.performClick();
        WifiLoginDialog dialog = (WifiLoginDialog) ShadowDialog.getLatestDialog();
        TextView error = (TextView) dialog.findViewById(R.id.error_toast);
        Screens.waitUntil("login failed", () -> error.isShown() && error.getText().length() > 0);
        assertEquals("Wrong password", error.getText().toString());
        assertFalse(gateway.isOnline("student"));

        InputView password = (InputView) dialog.findViewById(R.id.password);
        assertTrue("password masked",
                password.getEditText().getTransformationMethod() instanceof PasswordTransformationMethod);
        password.setText("123456");
        dialog.findViewById(R.id.positive_button).performClick();
        Screens.waitUntil("logged in", () -> !dialog.isShowing());
        assertTrue(gateway.isOnline("student"));
        Screens.waitUntil("gateway passes", () -> !needLogin.contentEquals(intro.getText()));
    }
}
