/*
 * Map screen that shows joinable Wi-Fi access points around the user and lets them search for
 * places. Listener objects created in field initializers call back into package-private fields and
 * methods here. Each finished pan or zoom fetches the visible region's access points. Each result
 * clears the map and redraws the selected-place marker plus green pins for open networks and blue
 * pins for networks with a known password. Location fixes are kept in mCurrentLocationInfo and
 * pushed to the map when mLocationPending is set.
 */
package com.pelvevik.coolwifi.map;

import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.Projection;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.utils.DistanceUtil;
import com.pelvevik.android.widget.actionbar.ActionBar;
import com.pelvevik.android.widget.actionbar.ActionBarItem;
import com.pelvevik.coolwifi.BaseActivity;
import com.pelvevik.coolwifi.R;
import com.pelvevik.coolwifi.location.LocationInfo;
import com.pelvevik.coolwifi.location.LocationManager;
import com.pelvevik.coolwifi.ui.SearchView;
import com.pelvevik.coolwifi.util.ResourceUtils;
import com.pelvevik.coolwifi.wifiinfo.ApDetail;

import java.util.ArrayList;
import java.util.List;

public class WifiMapActivity extends BaseActivity implements OnGetPoiSearchResultListener {

    private static final String TAG = "WifiMapActivity";

    private static final boolean DEBUG = false;

    /**
     * Scale that turns distances into comparable ints; MapStatusListener uses the same factor.
     */
    private static final int MICRO_SCALE = 1000000;

    /**
     * Row count for each nearby request; getMapBounds always asks for page 0.
     */
    private static final int PAGE_SIZE = 20;

    /**
     * Bundle key under which each access point marker carries its AccessPoint2.
     */
    private static final String ACCESS_POINT_KEY = "access_point";

    /**
     * Package-private so the listener classes can read it. onDestroy sets it to null, which makes
     * late location and map-status callbacks do nothing.
     */
    MapView mMapView;

    private UiSettings mUiSettings;

    private ActionBar mActionBar;

    /**
     * Inflated from its stub on the first showSearch call, and null until then.
     */
    SearchView mSearchView;

    private View mCurrentLocation;

    /**
     * Null if the layout has no map view, so every use checks it first.
     */
    BaiduMap mBaiduMap;

    PoiSearch mPoiSearch;

    InfoWindow mInfoWindow;

    /**
     * Status of the last change that triggered a nearby fetch, used to skip small pans.
     */
    MapStatus mLastMapStatus;

    /**
     * Location of the POI chosen in search, drawn with the red pin. It is cleared when the user's
     * own location is pushed to the map.
     */
    LatLng mSelectedLocation;

    /**
     * Pin icons: green for open networks, blue for networks with a known password, and red for the
     * POI picked in search. All three are recycled in onDestroy.
     */
    private BitmapDescriptor mGreenMarker;

    private BitmapDescriptor mBlueMarker;

    private BitmapDescriptor mRedMarker;

    /**
     * Latest fix, written by MapLoadedListener and LocationCallback and read when showing the
     * location or searching.
     */
    LocationInfo mCurrentLocationInfo;

    int mMarkerHeight;

    /**
     * When this is true, MapStatusListener skips one finished change and then resets the flag.
     */
    boolean mIgnoreMapStatusChange = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The SDK is initialized before the layout creates its MapView. Any failure here, errors
        // included, shows a toast and closes the screen.
        try {
            SDKInitializer.initialize(getApplicationContext());
            setContentView(R.layout.activity_wifi_map);
        } catch (Throwable e) {
            ResourceUtils.showToast(this, R.string.map_init_error);
            finish();
            return;
        }

        mActionBar = (ActionBar) findViewById(R.id.title_bar);
        // This is the only item added, so ActionBarItemListener treats any item click as a search.
        ActionBarItem searchBtn = new ActionBarItem(this, 0, "Search",
                R.drawable.ic_actionbar_search);
        mActionBar.addItem(searchBtn);
        mActionBar.setOnItemClickListener(new ActionBarItemListener(this));

        // The listener fields used in initMap are set by field initializers, which run at
        // construction before onCreate.
        initMap();

        mCurrentLocation = findViewById(R.id.current_location);
        mCurrentLocation.setOnClickListener(mCurrentLocationClickListener);

        // The green pin is rendered from a View whose background is the pin drawable, while the
        // blue and red pins load straight from drawables.
        View marker = new View(this);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        marker.setLayoutParams(params);
        marker.setBackgroundResource(R.drawable.ic_map_pin_green);
        mGreenMarker = BitmapDescriptorFactory.fromView(marker);
        mMarkerHeight = marker.getHeight();
        mBlueMarker = BitmapDescriptorFactory.fromResource(R.drawable.ic_map_pin_blue);
        mRedMarker = BitmapDescriptorFactory.fromResource(R.drawable.ic_map_pin_red);
    }

    private void initMap() {
        mMapView = (MapView) findViewById(R.id.wifi_mapview);

        if (mMapView != null) {
            mBaiduMap = mMapView.getMap();
        }

        if (mBaiduMap != null) {
            // Zoom is limited to levels 15 through 19 and starts at 17.
            mBaiduMap.setMaxAndMinZoomLevel(19, 15);
            mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(17));
            mBaiduMap.setOnMapStatusChangeListener(mMapStatusListener);
            mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
            // Uses FOLLOWING mode with direction shown and no custom icon. The location data
            // itself comes from LocationUpdater.
            mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(MyLocationConfiguration.LocationMode.FOLLOWING, true, null));
            mBaiduMap.setMyLocationEnabled(true);
            mUiSettings = mBaiduMap.getUiSettings();
            if (mUiSettings != null) {
                mUiSettings.setAllGesturesEnabled(true);
                mUiSettings.setCompassEnabled(true);
            }
            // The location observer is registered only once the map has loaded.
            mBaiduMap.setOnMapLoadedCallback(new MapLoadedListener(this));
            mBaiduMap.setOnMarkerClickListener(mMarkerClickListener);
        }

        // Created whether or not a map exists, because SearchCallback uses it without checking.
        mPoiSearch = PoiSearch.newInstance();
        mPoiSearch.setOnGetPoiSearchResultListener(this);
    }

    final void showSearch() {
        // A ViewStub can be inflated only once, so the inflated view is kept and reused.
        if (mSearchView == null) {
            ViewStub searchViewStub = (ViewStub) findViewById(R.id.search_view_stub);
            mSearchView = (SearchView) searchViewStub.inflate();
            mSearchView.setOnBackClickListener(new SearchBackListener(this));
            mSearchView.setSearchListener(mSearchListener);
        }
        mSearchView.show();
        // The action bar content stays hidden while search is visible, and hideSearch restores it.
        mActionBar.setContentHidden(true);
    }

    private SearchView.SearchListener mSearchListener = new SearchCallback(this);

    final void hideSearch() {
        if (mSearchView != null) {
            mSearchView.hide();
            mActionBar.setContentHidden(false);
        }
    }

    /**
     * 将地图移动到选中的 POI 位置
     */
    void moveToPoi(PoiInfo poi) {
        LatLng latLng = poi.location;
        if (latLng == null || mBaiduMap == null) {
            return;
        }
        // A copy is kept as the red pin's position. The animation ends in a finished status
        // change, which fetches access points and redraws the pins unless the move is too small.
        mSelectedLocation = new LatLng(latLng.latitude, latLng.longitude);
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(poi.location));
    }

    /**
     * Converts the screen's top-left pixel (0,0) and bottom-right pixel (width,height) into
     * coordinates that give the region's top/left and bottom/right. It returns null when the map,
     * the projection or either conversion is unavailable.
     */
    final MapRegion getMapBounds() {
        MapRegion mapRegion = null;
        if (mMapView != null && mBaiduMap != null) {
            Projection projection = mBaiduMap.getProjection();
            if (projection != null) {
                LatLng tl = projection.fromScreenLocation(new Point(0, 0));
                if (tl != null) {
                    LatLng br = projection.fromScreenLocation(new Point(mMapView.getWidth(),
                            mMapView.getHeight()));
                    if (br != null) {
                        mapRegion = new MapRegion(tl.latitude, tl.longitude, br.latitude,
                                br.longitude, 0, PAGE_SIZE);
                    }
                }
            }
        }
        return mapRegion;
    }

    /**
     * Posts LocationUpdater through runOnUiThread, which runs it at once when already on the UI
     * thread. Without a stored fix it does nothing.
     */
    final void updateCurrentLocation() {
        if (mCurrentLocationInfo != null) {
            runOnUiThread(new LocationUpdater(this));
        }
    }

    /**
     * 从地址中提取城市名
     */
    String extractCity(String address) {
        // The address must not be null; SearchCallback only passes a non-empty one. The method
        // strips a leading country prefix, then everything through the province marker, then
        // everything through the three-character autonomous-region marker. It returns null when no
        // city-level suffix is found.
        String city = null;
        if (address.startsWith("中国")) {
            address = address.substring(2);
        }
        if (address.indexOf("省") > 0) {
            address = address.substring(address.indexOf("省") + 1);
        }
        if (address.indexOf("自治区") > 0) {
            address = address.substring(address.indexOf("自治区") + 3);
        }
        // Suffixes are tried in the order shown, and indexOf > 0 ignores a marker at position 0.
        // Example: for 中国X省Y市Z区 the prefix and X省 are removed, and Y市 is returned because 市 is
        // tried before 区.
        if (address.indexOf("市") > 0) {
            city = address.substring(0, address.indexOf("市") + 1);
        } else if (address.indexOf("县") > 0) {
            city = address.substring(0, address.indexOf("县") + 1);
        } else if (address.indexOf("区") > 0) {
            city = address.substring(0, address.indexOf("区") + 1);
        } else if (address.indexOf("州") > 0) {
            city = address.substring(0, address.indexOf("州") + 1);
        } else if (address.indexOf("盟") > 0) {
            city = address.substring(0, address.indexOf("盟") + 1);
        } else if (address.indexOf("旗") > 0) {
            city = address.substring(0, address.indexOf("旗") + 1);
        }
        return city;
    }

    /**
     * Registered in MapLoadedListener and removed in onDestroy.
     */
    LocationManager.LocationObserver mLocationListener = new LocationCallback(this);

    /**
     * Set while a location request is outstanding. The next fix is pushed to the map and the flag
     * is cleared.
     */
    boolean mLocationPending = false;

    void showAccessPoints(List<AccessPoint2> accessPoints) {
        // The selected-location pin is drawn first, even when the list is null, so it survives the
        // clear done just before.
        showSelectedMarker();
        if (mGreenMarker == null || mBlueMarker == null || mBaiduMap == null || accessPoints == null) {
            return;
        }
        int size = accessPoints.size();
        for (int i = 0; i < size; i++) {
            AccessPoint2 accessPoint = accessPoints.get(i);
            if (accessPoint == null) {
                continue;
            }
            BitmapDescriptor bd = null;
            // Open networks get the green pin and networks with a known password get the blue pin.
            // Any others are skipped.
            if (accessPoint.getSecurity() == 0) {
                bd = mGreenMarker;
            } else if (accessPoint.isPasswordKnown()) {
                bd = mBlueMarker;
            }
            if (bd == null) {
                continue;
            }
            // The access point travels with its marker as extra info under ACCESS_POINT_KEY, which
            // is why AccessPoint2 is Serializable.
            Bundle bundle = new Bundle();
            bundle.putSerializable(ACCESS_POINT_KEY, accessPoint);
            LatLng latLng = accessPoint.getLatLng();
            MarkerOptions options = new MarkerOptions()
                    .position(latLng)
                    .icon(bd)
                    .extraInfo(bundle)
                    .zIndex(i + 1);
            mBaiduMap.addOverlay(options);
        }
    }

    private void showSelectedMarker() {
        if (mBaiduMap == null || mSelectedLocation == null || mRedMarker == null) {
            return;
        }
        MarkerOptions options = new MarkerOptions()
                .position(mSelectedLocation)
                .icon(mRedMarker)
                .zIndex(0);
        mBaiduMap.addOverlay(options);
    }

    /**
     * Removes every overlay from the map and swallows any exception. ResultUpdater calls it just
     * before redrawing the markers.
     */
    public void showInvalidIdentityIfNeeded() {
        if (mBaiduMap != null) {
            try {
                mBaiduMap.clear();
            } catch (Exception e) {
            }
        }
    }

    private final View.OnClickListener mCurrentLocationClickListener = new CurrentLocationClickListener(this);

    @Override
    protected void onResume() {
        super.onResume();
        if (mMapView != null) {
            // The MapView is told about each resume and pause along with the activity.
            mMapView.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mMapView != null) {
            mMapView.onPause();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onBackPressed() {
        // Back closes a visible search panel before it leaves the screen.
        if (mSearchView != null && mSearchView.getVisibility() == View.VISIBLE) {
            hideSearch();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops location updates and drops the observer so that no fix is delivered after
        // teardown.
        LocationManager.getInstance().stopContinuous();
        LocationManager.getInstance().removeListener(mLocationListener);
        mCurrentLocationInfo = null;
        if (mBaiduMap != null) {
            mBaiduMap.setMyLocationEnabled(false);
        }
        if (mMapView != null) {
            mMapView.onDestroy();
            // Setting the view to null makes LocationCallback and MapStatusListener ignore any
            // callback still in flight.
            mMapView = null;
        }
        if (mPoiSearch != null) {
            mPoiSearch.destroy();
        }
        // The pin bitmaps are recycled and set to null, so showAccessPoints and showSelectedMarker
        // return early afterwards.
        if (mGreenMarker != null) {
            mGreenMarker.recycle();
            mGreenMarker = null;
        }
        if (mBlueMarker != null) {
            mBlueMarker.recycle();
            mBlueMarker = null;
        }
        if (mRedMarker != null) {
            mRedMarker.recycle();
            mRedMarker = null;
        }
    }

    private final BaiduMap.OnMapStatusChangeListener mMapStatusListener = new MapStatusListener(this);

    private final BaiduMap.OnMarkerClickListener mMarkerClickListener = new MarkerClickListener(this);

    @Override
    public void onGetPoiResult(PoiResult poiResult) {
        // Results that arrive after finishing, or before search was ever shown, are dropped.
        if (isFinishing() || mSearchView == null) {
            return;
        }
        List<SearchView.ResultItem> resultItems = null;
        // Only a successful, non-empty result builds items. Otherwise null is passed, just as
        // onSearch does when no city is known.
        if (poiResult != null && poiResult.error == SearchResult.ERRORNO.NO_ERROR) {
            List<PoiInfo> poiInfos = poiResult.getAllPoi();
            if (poiInfos != null && !poiInfos.isEmpty()) {
                resultItems = new ArrayList<SearchView.ResultItem>();
                for (PoiInfo p : poiInfos) {
                    if (p == null) {
                        continue;
                    }
                    SearchView.ResultItem item = new SearchView.ResultItem();
                    item.setTitle(p.name);
                    // The PoiInfo is kept as the item's tag so that
                    // SearchCallback.onResultSelected can move the map to it.
                    item.setTag(p);
                    resultItems.add(item);
                }
            }
        }
        mSearchView.onResultsLoaded(resultItems);
    }

    @Override
    public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {
    }

    /**
     * 获取可视范围上边缘的半宽距离，放大 1000000 倍
     */
    final int getVisibleRadius() {
        // Returns 0 when the map or projection is unavailable, so at an unchanged zoom any pan
        // then triggers a fetch.
        int visibleRadius = 0;
        if (mBaiduMap == null || mMapView == null) {
            return visibleRadius;
        }
        Projection projection = mBaiduMap.getProjection();
        if (projection == null) {
            return visibleRadius;
        }
        Point lt = new Point(0, 0);
        LatLng top = projection.fromScreenLocation(lt);
        if (top == null) {
            return visibleRadius;
        }
        Point h = new Point(mMapView.getWidth() / 2, 0);
        LatLng hi = projection.fromScreenLocation(h);
        if (hi == null) {
            return visibleRadius;
        }
        // Uses the distance from the top-left corner to the middle of the top edge. For example, a
        // distance of 250.5 becomes 250500000.
        visibleRadius = (int) (DistanceUtil.getDistance(top, hi) * MICRO_SCALE);
        return visibleRadius;
    }

    /**
     * Builds the marker text as lines for SSID, mark and speed level, each added only when
     * non-empty and joined by newlines. For example, an SSID with no mark but a speed text gives
     * two lines. When the SSID is empty, the text starts with a newline.
     */
    String buildInfoText(AccessPoint2 ap) {
        StringBuilder builder = new StringBuilder();
        if (!TextUtils.isEmpty(ap.getSsid())) {
            builder.append(getString(R.string.marker_ssid, ap.getSsid()));
        }
        if (!TextUtils.isEmpty(ap.getMark())) {
            builder.append('\n');
            builder.append(getString(R.string.marker_mark, ap.getMark()));
        }
        String speed = ApDetail.getSpeedLevelText(this, ap.getSpeed());
        if (!TextUtils.isEmpty(speed)) {
            builder.append('\n');
            builder.append(getString(R.string.marker_speed, speed));
        }
        return builder.toString();
    }

}
