/*
 * Runs the app as a single Robolectric test. It seeds preferences from start.prefs, sets the
 * device state with device and builds the chosen activity. It then loops thirty times over
 * startServices and the main looper, so services the app starts get created and run. Finally it
 * prints the visible view tree and saves it as a PNG. SERVICES keeps the service controllers
 * between rounds, and startServices and device are public static so other tests reuse the same
 * device and service handling.
 */
package com.pelvevik.coolwifi;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.preference.PreferenceManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The program's start (README): Robolectric stands in for the Android host. The Application named
 * in the manifest is created by Robolectric before this runs; the stand-in API server starts on
 * loopback and CoolWifi.apiHost points at it; the launcher activity is resolved
 * from its MAIN/LAUNCHER intent (or the activity named by -Dstart.activity, with -Dstart.extras
 * k=v,k=int:1,k=bool:true), the main looper runs, and the screen's visible texts and ids are printed and saved as
 * target/start.png. As the device would, the host has Wi-Fi on with the stand-in's hotspots in
 * range, connected to "Cafe", and runs the services the app starts until they stop.
 * -Dstart.prefs=k=v,k=v sets default preferences first (true/false as booleans), e.g.
 * show_launch_guide_16910848=false.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = CoolWifi.class)
public class AppStart {

    /**
     * Maps a service class name to its live controller. An entry exists from a service's first
     * start until it is stopped, so repeated starts reach the same instance. Being static, the map
     * is shared by every caller of startServices in the same class loader.
     */
    private static final Map<String, ServiceController<? extends Service>> SERVICES = new HashMap<>();

    @Test
    public void start() throws Exception {
        System.out.println("api stand-in: " + StandIns.api().host());
        Application app = RuntimeEnvironment.getApplication();
        prefs(app);
        device(app);
        Intent intent = launchIntent();
        System.out.println("start: " + intent);
        Activity activity = Robolectric.buildActivity(activityClass(intent), intent).setup().get();
        // Runs thirty rounds. Each round advances the main looper's clock by 100 ms and sleeps 100
        // ms of real time so background threads can post back, which comes to about 3 s of both in
        // all.
        for (int i = 0; i < 30; i++) {
            startServices(app);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        View root = activity.getWindow().getDecorView();
        print(root, "");
        save(root, "target/start.png");
    }

    private static void prefs(Application app) {
        // An unset property splits into one empty string, which fails the eq > 0 test and sets
        // nothing. A pair with no '=', or one that starts with '=', is skipped the same way.
        for (String pair : System.getProperty("start.prefs", "").split(",")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                String key = pair.substring(0, eq);
                String value = pair.substring(eq + 1);
                // Only lower-case true and false become booleans, so "True" or a number is stored
                // as a string. commit writes synchronously, so the values are in place before the
                // activity is built.
                if ("true".equals(value) || "false".equals(value)) {
                    PreferenceManager.getDefaultSharedPreferences(app).edit()
                            .putBoolean(key, Boolean.parseBoolean(value)).commit();
                } else {
                    PreferenceManager.getDefaultSharedPreferences(app).edit().putString(key, value).commit();
                }
            }
        }
    }

    /**
     * Wi-Fi on, the stand-in's hotspots in range, connected to the saved network "Cafe", and a
     * last known location beside them.
     */
    public static void device(Application app) {
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        String[][] aps = {{"CMCC", "00:11:22:33:44:01", "[ESS]"},
                {"Cafe", "00:11:22:33:44:02", "[WPA2-PSK-CCMP][ESS]"},
                {"Library", "00:11:22:33:44:03", "[WPA2-PSK-CCMP][ESS]"}};
        List<ScanResult> results = new ArrayList<>();
        for (int i = 0; i < aps.length; i++) {
            ScanResult result = new ScanResult();
            result.SSID = aps[i][0];
            result.BSSID = aps[i][1];
            result.capabilities = aps[i][2];
            // Signal levels step down by 10 per entry (-50, -60, -70), so the first entry in the
            // list is the strongest.
            result.level = -50 - 10 * i;
            result.frequency = 2437;
            results.add(result);
        }
        shadowOf(wifi).setScanResults(results);
        WifiConfiguration config = new WifiConfiguration();
        // WifiConfiguration expects the SSID wrapped in double quotes.
        config.SSID = "\"Cafe\"";
        config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
        // The id returned for the saved network is put into the connection info, so code that
        // matches the current connection to a saved configuration finds Cafe.
        int networkId = wifi.addNetwork(config);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("Cafe");
        shadowOf(info).setBSSID(aps[1][1]);
        shadowOf(info).setNetworkId(networkId);
        shadowOf(info).setRssi(-50);
        shadowOf(wifi).setConnectionInfo(info);
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(39.909);
        location.setLongitude(116.398);
        // Location permissions are granted so that the app's location reads are not refused when
        // it asks for the last known location.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.NETWORK_PROVIDER, location);
        NetworkInfo network = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // Sticky broadcasts are kept after sending, so receivers the app registers later still get
        // Wi-Fi enabled and connected at once.
        app.sendStickyBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_ENABLED));
        app.sendStickyBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_NETWORK_INFO, network));
    }

    /**
     * Creates and starts each service the app asked for, as the host does; a service stopped by
     * the app or by itself is destroyed, so its next start creates it anew.
     */
    @SuppressWarnings("unchecked")
    public static void startServices(Application app) throws ClassNotFoundException {
        Intent stopped;
        // Stops are handled before starts. When a stop and a new start are queued in the same
        // round, the old instance is destroyed first and the start below creates a fresh one.
        while ((stopped = shadowOf(app).getNextStoppedService()) != null) {
            destroy(stopped.getComponent().getClassName());
        }
        // Iterates over a copy of the keys because destroy removes entries from SERVICES during
        // the loop.
        for (String name : new ArrayList<>(SERVICES.keySet())) {
            if (shadowOf(SERVICES.get(name).get()).isStoppedBySelf()) {
                destroy(name);
            }
        }
        Intent started;
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            String name = started.getComponent().getClassName();
            ServiceController<? extends Service> service = SERVICES.get(name);
            // Only the first start of a service creates it. Later starts deliver onStartCommand to
            // the kept instance, always with flags 0 and start id 1.
            if (service == null) {
                service = Robolectric.buildService((Class<? extends Service>) Class.forName(name), started).create();
                SERVICES.put(name, service);
            }
            service.withIntent(started).startCommand(0, 1);
        }
    }

    private static void destroy(String name) {
        ServiceController<? extends Service> service = SERVICES.remove(name);
        if (service != null) {
            service.destroy();
        }
    }

    private static Intent launchIntent() {
        String name = System.getProperty("start.activity", "");
        if (name.isEmpty()) {
            Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(RuntimeEnvironment.getApplication().getPackageName());
            List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
                    .queryIntentActivities(main, 0);
            // Takes the first launcher activity found; if none is found, get(0) throws and the run
            // fails.
            ResolveInfo info = found.get(0);
            return main.setComponent(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
        }
        Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), name);
        for (String pair : System.getProperty("start.extras", "").split(",")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                String key = pair.substring(0, eq);
                String value = pair.substring(eq + 1);
                // Extras use typed prefixes: "n=int:3" puts Integer 3, "b=bool:true" puts true,
                // and anything else goes in as a String. A bad number after int: throws
                // NumberFormatException.
                if (value.startsWith("int:")) {
                    intent.putExtra(key, Integer.parseInt(value.substring(4)));
                } else if (value.startsWith("bool:")) {
                    intent.putExtra(key, Boolean.parseBoolean(value.substring(5)));
                } else {
                    intent.putExtra(key, value);
                }
            }
        }
        return intent;
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) throws ClassNotFoundException {
        // Loads the class named by the intent's component, which both branches of launchIntent
        // set.
        return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
    }

    private static void print(View view, String indent) {
        // An invisible or gone view is left out together with all of its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            try {
                // An id with no resource entry, such as one made at run time, makes
                // getResourceEntryName throw, so the raw number is printed instead.
                line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (RuntimeException ignored) {
                line.append(" #").append(view.getId());
            }
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line.append(" \"").append(((TextView) view).getText()).append('"');
        }
        System.out.println(line);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }

    private static void save(View root, String path) throws Exception {
        // A view that was never laid out has zero size, so 480 by 800 is used to keep createBitmap
        // from failing on a zero dimension.
        int width = root.getWidth() > 0 ? root.getWidth() : 480;
        int height = root.getHeight() > 0 ? root.getHeight() : 800;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the target directory must already
        // exist or the stream fails to open. PNG ignores the quality value.
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen saved: " + path);
    }
}
