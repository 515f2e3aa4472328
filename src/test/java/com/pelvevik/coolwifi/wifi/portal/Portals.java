package com.pelvevik.coolwifi.wifi.portal;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.pelvevik.android.srun.WifiHelper;
import com.pelvevik.coolwifi.StandIns;
import com.pelvevik.coolwifi.net.HttpHelper;
import com.pelvevik.coolwifi.wifi.AccessPoint;
import com.pelvevik.coolwifi.wifi.WifiController;
import com.pelvevik.coolwifi.wifi.portal.auth.AuthHelper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.net.InetAddress;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import standin.CmccPortal;
import standin.SrunGateway;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: starts the stand-in portals, points the app at them through Java's proxy
 * properties, connects the device to an open network, and puts everything back afterwards.
 */
public final class Portals {

    private static final String[] PROPS = {"http.proxyHost", "http.proxyPort", "http.nonProxyHosts"};
    private static final Map<String, String> saved = new HashMap<>();
    private static CmccPortal cmcc;
    private static SrunGateway srun;

    private Portals() {
    }

    public static CmccPortal cmcc() throws IOException {
        cmcc = CmccPortal.start(0);
        proxy(cmcc.port());
        return cmcc;
    }

    /** The Srun gateway for the "Srun-Campus" entry of the asset config (its host resolves here). */
    public static SrunGateway srun() throws Exception {
        // The keep-alive port is fixed: a test in another fork may hold it for a while.
        for (int i = 0; srun == null; i++) {
            try {
                srun = SrunGateway.start(0, 3335);
            } catch (java.net.BindException e) {
                if (i == 600) {
                    throw e;
                }
                Thread.sleep(200);
            }
        }
        proxy(srun.port());
        // CoolWifi's start loads the asset config in the background: let it land first.
        waitFor(() -> WifiHelper.contains("Srun-Campus", 0));
        return srun;
    }

    private static void proxy(int port) throws IOException {
        StandIns.api();
        for (String key : PROPS) {
            saved.put(key, System.getProperty(key));
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
        System.setProperty("http.nonProxyHosts", "");
        newHttpClients();
    }

    /**
     * The app builds its API clients once per process, with the proxy of that time. A connection
     * they keep open passes a portal's gate even after the portal drops the session.
     */
    public static void newHttpClients() {
        ReflectionHelpers.setStaticField(HttpHelper.class, "asyncClient", null);
        ReflectionHelpers.setStaticField(HttpHelper.class, "syncClient", null);
    }

    public static void stop() {
        AuthHelper.getInstance().stopKeepAlive();
        for (String key : PROPS) {
            if (saved.get(key) == null) {
                System.clearProperty(key);
            } else {
                System.setProperty(key, saved.get(key));
            }
        }
        newHttpClients();
        if (cmcc != null) {
            cmcc.stop();
            cmcc = null;
        }
        if (srun != null) {
            srun.stop();
            srun = null;
        }
    }

    /**
     * Connects the device to the open network ssid as the system tells WifiController (which keeps
     * the WifiManager of the first app in this JVM); returns its connected point.
     */
    public static AccessPoint connect(String ssid) throws Exception {
        WifiController controller = WifiController.getInstance();
        WifiConfiguration config = new WifiConfiguration();
        config.SSID = "\"" + ssid + "\"";
        config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        int networkId = controller.getWifiManager().addNetwork(config);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        int h = ssid.hashCode();
        shadowOf(info).setBSSID(String.format("00:11:22:%02x:%02x:%02x", h >> 16 & 255, h >> 8 & 255, h & 255));
        shadowOf(info).setNetworkId(networkId);
        shadowOf(info).setInetAddress(InetAddress.getByName("10.0.0.7"));
        shadowOf(controller.getWifiManager()).setConnectionInfo(info);
        Context context = RuntimeEnvironment.getApplication();
        shadowOf((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        NetworkInfo network = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ConnectivityManager[] managers = {ReflectionHelpers.getField(controller, "connectivityManager"),
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)};
        for (ConnectivityManager manager : managers) {
            shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, network);
            shadowOf(manager).setActiveNetworkInfo(network);
        }
        Intent intent = new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        intent.putExtra(WifiManager.EXTRA_NETWORK_INFO, network);
        controller.handleBroadcast(intent);
        return controller.getConnectedAccessPoint();
    }

    /** Runs the main looper until done holds, for at most 30 s. */
    public static boolean waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return done.getAsBoolean();
    }
}
