package com.pelvevik.coolwifi.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.pelvevik.android.widget.pullrefresh.PullToRefreshListView;
import com.pelvevik.coolwifi.CoolWifi;
import com.pelvevik.coolwifi.R;
import com.pelvevik.coolwifi.Screens;
import com.pelvevik.coolwifi.account.AccountManager;
import com.pelvevik.coolwifi.account.UserCredits;
import com.pelvevik.coolwifi.wifiinfo.Sticker;
import com.pelvevik.coolwifi.task.WifiMarkTask;
import com.pelvevik.coolwifi.wifi.AccessPointUid;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * The hotspot map follows the device's position, loads the nearby open hotspots (nearby) as markers,
 * and a tap on a marker opens its info window. The search box finds places in the current city and
 * the chosen one is pinned on the map; a new search pages again after the last one ran out.
 */
@RunWith(RobolectricTestRunner.class)
public class WifiMapActivityTest {

    @Test
    public void nearbyHotspotShowsAsTappableMarker() throws Throwable {
        Screens.login();
        Screens.here(31.2304, 121.4737);
        mark("OpenCafe", "00:11:22:33:44:66");

        WifiMapActivity activity = Robolectric.buildActivity(WifiMapActivity.class).setup().get();
        View map = activity.findViewById(R.id.wifi_mapview);
        assertNull(activity.mInfoWindow);
        Screens.waitUntil("marker tapped", () -> {
            Screens.touch(map);
            return activity.mInfoWindow != null;
        });
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(shadows = CityGeocoder.class)
    public void searchedPlaceIsPinnedOnTheMap() throws Throwable {
        Screens.login();
        Screens.here(31.2304, 121.4737);
        // The chosen place's pin is drawn with the hotspots listed around it: the place lies far enough
        // north for the map to reload and near enough for this hotspot to be listed.
        mark("SquareFree", "00:11:22:33:44:77");
        PoiInfo square = new PoiInfo();
        square.name = "People's Square";
        square.location = new LatLng(31.2320, 121.4737);
        PoiSearch.setPlaces(Collections.singletonList(square));

        WifiMapActivity activity = Robolectric.buildActivity(WifiMapActivity.class).setup().get();
        Screens.waitUntil("located", () -> activity.mCurrentLocationInfo != null);
        // The start-up fix of the single-request client carries no address; asking again brings one.
        activity.findViewById(R.id.current_location).performClick();
        Screens.waitUntil("city known", () -> activity.mCurrentLocationInfo.city != null);
        ((ViewGroup) activity.findViewById(R.id.action_container)).getChildAt(0).performClick();
        EditText input = (EditText) activity.findViewById(R.id.search_input);
        input.setText("Square");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Screens.waitUntil("place found", () -> Screens.findText(activity.mSearchView, "People's Square") != null);
        // Loading more finds no second page and stops; a new search loads pages again.
        PullToRefreshListView results = (PullToRefreshListView) activity.findViewById(R.id.result_list);
        results.onLoadMore();
        Screens.waitUntil("no more pages", () -> !results.hasMoreData());
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Screens.waitUntil("searched again", () -> Screens.findText(activity.mSearchView, "People's Square") != null
                && results.hasMoreData());
        Screens.clickText(activity.mSearchView, "People's Square");

        View map = activity.findViewById(R.id.wifi_mapview);
        Screens.waitUntil("place pinned red in the middle", () -> {
            Bitmap shot = Bitmap.createBitmap(map.getWidth(), map.getHeight(), Bitmap.Config.ARGB_8888);
            map.draw(new Canvas(shot));
            int pixel = shot.getPixel(map.getWidth() / 2, map.getHeight() / 2);
            return Color.red(pixel) > 150 && Color.green(pixel) < 100;
        });
        assertEquals(View.GONE, activity.mSearchView.getVisibility());
    }

    /** An open hotspot marked where the device is, which the server then lists as nearby. */
    private static void mark(String ssid, String bssid) throws Throwable {
        Sticker mark = new Sticker();
        mark.setSsid(ssid);
        mark.setBssid(bssid);
        mark.setSecurity(0);
        mark.setApuid(AccessPointUid.computeUid(bssid, ssid, 0));
        mark.setTag("Corner Cafe");
        mark.setLatitude(31.2304);
        mark.setLongitude(121.4737);
        mark.setAccount(AccountManager.getInstance().getAccount());
        int credit = UserCredits.getCredit();
        CoolWifi.addJob(new WifiMarkTask(mark));
        Screens.waitUntil("hotspot marked", () -> UserCredits.getCredit() > credit);
    }

    /** The device's geocoder: every point lies in Shanghai. */
    @Implements(Geocoder.class)
    public static class CityGeocoder {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int max) {
            Address address = new Address(Locale.CHINA);
            address.setLocality("上海市");
            return Collections.singletonList(address);
        }
    }
}
