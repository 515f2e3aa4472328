/*
 * Process-wide singleton that owns a one-shot location client and an optional periodic client,
 * both reporting through BaiduLocationListener. Construction posts client setup to the main
 * looper; the public request methods funnel into requestLocationDelayed, which answers from a
 * fresh cache, issues an offline request, or starts a DelayedLocationRequest thread, guarded by
 * the requesting flag and a 2-second throttle. Results and errors reach observers only through
 * LocationNotifier and ErrorNotifier posted on the main handler, and each notification first
 * restores the default option set. The requesting, lastRequestTime and hasValidFix fields are
 * shared with the helper runnables and written from both the request thread and callbacks.
 */
package com.pelvevik.coolwifi.location;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.pelvevik.coolwifi.CoolWifi;
import com.pelvevik.coolwifi.NoProGuard;
import com.pelvevik.coolwifi.util.IdentityManager;

import java.util.ArrayList;

/**
 * 定位管理器，提供定位请求和监听接口。
 */
public enum LocationManager {
    /**
     * The single constant; touching it first runs the constructor, which posts client setup.
     */
    INSTANCE;

    /**
     * 定位监听接口。
     */
    public interface LocationObserver {
        /**
         * Codes passed to onError: 1 for a failed or unusable fix, 2 when a request comes inside
         * the throttle window, 3 before the client is set up, 4 for other failures and rejected
         * requests.
         */
        public static final int ERROR_LOCATION_FAILED = 1;

        public static final int ERROR_TOO_FREQUENT = 2;

        public static final int ERROR_CLIENT_NOT_READY = 3;

        public static final int ERROR_UNKNOWN = 4;

        void onLocation(LocationInfo info);

        /**
         * 发生错误时调用。
         * 
         * @param errCode 错误代码。
         */
        void onError(int errCode);
    }

    private static final boolean DEBUG = false;

    public static final String TAG = "LocationManager";

    public static final String COORD_BD09 = "bd09";
    public static final String COORD_GCJ02 = "gcj02";
    public static final String COORD_BD09LL = "bd09ll";

    private static final String PROD_NAME_PREFIX = "coolwifi_";

    /** 定位失败的超时时间。单位为毫秒。超时后定位将失败。 */
    public static final long LOCATION_TIMEOUT_MS = 32000;

    /**
     * Minimum gap after lastRequestTime before a new threaded request is allowed; requests inside
     * it get ERROR_TOO_FREQUENT.
     */
    private static final long REQUEST_THROTTLE_MS = 2000;

    /**
     * Upper bound on how long requestLocationAfterInit polls for clientReady, checking every 100
     * ms.
     */
    private static final long WAIT_TIMEOUT_MS = 2000;

    /**
     * Five minutes (300000 ms); an older lastLocation is ignored by getLastLocation and by the
     * cache shortcut.
     */
    private static int maxLocationAgeMs = 5 * 60 * 1000;

    /**
     * 定位客户端。
     */
    LocationClient locationClient = null;
    private LocationClient continuousClient = null;

    /**
     * True while a fix is outstanding. It is cleared by every callback, by a failed request code,
     * or by the 32-second timeout check.
     */
    boolean requesting = true;
    private boolean continuousMode = false;

    /**
     * Set by initClient and DelayedLocationRequest; both the throttle and the timeout measure from
     * it.
     */
    long lastRequestTime = 0;

    /**
     * True only after a callback with a usable location type and nonzero coordinates; cleared when
     * a new request is sent.
     */
    boolean hasValidFix = false;

    private Context context;
    private Handler handler;

    /**
     * Set at the end of initClient; until then requests fail with ERROR_CLIENT_NOT_READY.
     */
    private boolean clientReady = false;
    private final String prodName;

    ArrayList<LocationObserver> listeners;

    LocationInfo lastLocation;

    /**
     * The client is not built here but posted with zero delay, so clientReady stays false until
     * that message runs on the main looper.
     */
    private LocationManager() {
        listeners = new ArrayList<LocationObserver>();

        context = CoolWifi.getAppContext();
        handler = new Handler(context.getMainLooper());

        prodName = PROD_NAME_PREFIX + IdentityManager.getInstance().getVersionName();

        // Init client.
        handler.postDelayed(new InitLocationTask(this), 0);

        LocationUtils.getEssRange();
    }

    /**
     * 获取实例。
     * 
     * @return 定位管理器实例。
     */
    public static LocationManager getInstance() {
        return INSTANCE;
    }

    /**
     * 获取上次的定位信息。请注意，该方法并不是获取当前定位信息，可能会过期。
     * 
     * @return 定位信息。
     */
    public LocationInfo getLastLocation() {
        // Null both when nothing is cached and when the fix is older than maxLocationAgeMs;
        // getCachedLocation skips the age test.
        return lastLocation == null || isLocationStale() ? null : lastLocation;
    }

    /**
     * 返回缓存的定位信息。是否过期由调用者判断。
     * 
     * @return 缓存的定位信息。如果没有则返回空。
     */
    public LocationInfo getCachedLocation() {
        return lastLocation;
    }

    /**
     * start() triggers an initial fix, so requesting and lastRequestTime are set first to block
     * overlapping requests until that first callback arrives.
     */
    final void initClient() {
        locationClient = new LocationClient(context);
        BaiduLocationListener locListener = new BaiduLocationListener();
        locationClient.registerLocationListener(locListener);

        final LocationClientOption option = buildOption(false, COORD_BD09LL);
        locationClient.setLocOption(option);

        // Real init.
        requesting = true;
        lastRequestTime = System.currentTimeMillis();
        locationClient.start();

        clientReady = true;
    }

    /**
     * Precondition: lastLocation is non-null, which each caller checks first.
     */
    private boolean isLocationStale() {
        return System.currentTimeMillis() - lastLocation.time > maxLocationAgeMs;
    }

    /**
     * Shared path of all request methods. A missing client gives ERROR_CLIENT_NOT_READY. An
     * outstanding request is ignored unless it has been pending over 32 s, in which case only the
     * flag is cleared and the caller must request again. Otherwise the cache, offline and threaded
     * paths below are tried in that order.
     */
    private void requestLocationDelayed(long delayMillis,
            boolean preferOffline, boolean preferGps) {
        if (!clientReady || locationClient == null) {
            notifyError(LocationObserver.ERROR_CLIENT_NOT_READY);
        } else {
            // 是否正在定位。
            if (!requesting) {
                if (preferOffline) {
                    // 优先缓存定位。如果缓存定位有效，就立即返回。
                    if (lastLocation != null && !isLocationStale()) {
                        notifyListeners();
                        return;
                    }

                    // A zero return sends the result through the listener, so nothing else is
                    // issued; requesting is not set on this path.
                    if (locationClient.requestOfflineLocation() == 0) {
                        // 未成功的话仍然会使用正常的方式定位。
                        return;
                    }
                }

                final long currTime = System.currentTimeMillis();

                // 当前时间与上次请求的时间相隔应大于2秒。
                if (currTime - lastRequestTime > REQUEST_THROTTLE_MS) {
                    // The delay and the client call run off the calling thread, so a 1000 ms retry
                    // delay does not block the main looper; requesting is set before start so a
                    // second call in the meantime is ignored.
                    Thread requestThread = new Thread(new DelayedLocationRequest(this, delayMillis, preferGps) , "requestLocation");
                    requesting = true;
                    requestThread.start();
                } else {
                    // Example: lastRequestTime 10000 and now 11500 give a gap of 1500, which is
                    // not over 2000, so the request is refused.
                    notifyError(LocationObserver.ERROR_TOO_FREQUENT);
                }
            } else {
                // 定位请求时间如果超过范围，就认为定位已经失败了。
                final long currTime = System.currentTimeMillis();
                // Example: a request sent at 0 with no callback by 33000 exceeds 32000 and is
                // abandoned; this call itself sends nothing.
                if (currTime - lastRequestTime > LOCATION_TIMEOUT_MS) {
                    requesting = false;
                }
            }
        }
    }

    /**
     * 请求定位。
     */
    public void requestLocation() {
        requestLocationDelayed(0, false, false);
    }

    /**
     * 请求定位，支持GPS定位。
     */
    public void requestLocationWithGps() {
        requestLocationDelayed(0, false, true);
    }

    /**
     * 发出定位请求，优先使用缓存定位。
     */
    public void requestLocationPreferOffline() {
        requestLocationDelayed(0, true, false);
    }

    /**
     * Blocks the caller for up to about 2 s; on the main thread the wait cannot end early, because
     * InitLocationTask runs on that same looper and cannot set clientReady while it sleeps.
     */
    public void requestLocationAfterInit(boolean preferOffline,
            boolean waitForInit) {
        if (!clientReady && waitForInit) {
            final long st = System.currentTimeMillis();
            while (!clientReady && System.currentTimeMillis() - st <= WAIT_TIMEOUT_MS) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        requestLocationDelayed(0, preferOffline, false);
    }

    /**
     * 请求定位，指定坐标系。
     * 
     * @param preferOffline 是否优先使用离线定位。
     * @param coord {@link #COORD_BD09} {@link #COORD_BD09LL}
     *            {@link #COORD_GCJ02}
     */
    public void requestLocationWithCoordType(boolean preferOffline,
            String coord) {
        // A busy or unready client is reported here as ERROR_UNKNOWN. The coordinate type lasts
        // only until the next notification, since notifyError and notifyListeners reapply bd09ll.
        if (clientReady && locationClient != null && !requesting) {
            setCoordType(coord);
            requestLocationDelayed(0, preferOffline, false);
        } else {
            notifyError(LocationObserver.ERROR_UNKNOWN);
        }
    }

    public void setCoordType(String coord) {
        if (locationClient != null) {
            // Replaces the whole option set, so GPS is turned off along with the coordinate
            // change.
            LocationClientOption copyOption = buildOption(false, coord);
            locationClient.setLocOption(copyOption);
        }
    }

    /**
     * 查询是否正在定位中。
     * 
     * @return 是否正在定位中。
     */
    public boolean isRequesting() {
        return requesting;
    }

    /**
     * Base options for every client: high-accuracy mode, no address, no direction, product name
     * from the app version. Each setLocOption call rebuilds from here, so earlier per-call changes
     * never carry over.
     */
    private LocationClientOption buildOption(boolean gpsFirst, String coordType) {
        final LocationClientOption option = new LocationClientOption();

        option.setProdName(prodName);

        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);

        option.setOpenGps(gpsFirst);

        option.setCoorType(coordType);

        option.setIsNeedAddress(false);

        option.setNeedDeviceDirect(false);

        return option;
    }

    /**
     * Resets the options first so a GPS or coordinate override from the failed request does not
     * leak into the next one; observers run later on the main looper, not inside this call.
     */
    void notifyError(int errCode) {
        applyDefaultOption();
        handler.post(new ErrorNotifier(this, errCode));
    }

    private void notifyListeners() {
        applyDefaultOption();
        // Observers receive lastLocation as it stands when the posted notifier runs, which may
        // already be a later fix.
        handler.post(new LocationNotifier(this));
    }

    private void applyDefaultOption() {
        if (locationClient != null) {
            final LocationClientOption option = buildOption(false, COORD_BD09LL);
            locationClient.setLocOption(option);
        }
    }

    /**
     * Called from the request thread just before requestLocation; the GPS setting is dropped again
     * by the next notification.
     */
    final void applyGpsOption() {
        if (locationClient != null) {
            // 尝试使用GPS定位再使用其他定位方式。
            final LocationClientOption option = buildOption(true, COORD_BD09LL);
            locationClient.setLocOption(option);
        }
    }

    /**
     * 添加定位监听器。定位监听器在定位回调时收到通知。
     * 
     * @param listener 定位监听器。
     */
    public void addListener(LocationObserver listener) {
        // Duplicates are skipped by equals, so each observer gets one call per notification.
        if (!listeners.contains(listener)) {
            this.listeners.add(listener);
        }
    }

    /**
     * 去除定位回调监听器。
     * 
     * @param listener 定位监听器。
     */
    public void removeListener(LocationObserver listener) {
        this.listeners.remove(listener);
    }

    public boolean hasValidFix() {
        return hasValidFix;
    }

    /**
     * Creates the periodic client once and later only replaces its options; unlike the one-shot
     * client it asks for address and direction and sets a scan interval.
     */
    private void configureContinuous(int interval) {
        if (continuousClient == null) {
            continuousClient = new LocationClient(context);
            BaiduLocationListener locListener = new BaiduLocationListener();
            continuousClient.registerLocationListener(locListener);
        }

        final LocationClientOption option = buildOption(false, COORD_BD09LL);
        option.setNeedDeviceDirect(true);
        option.setIsNeedAddress(true);
        option.setLocationNotify(true);
        option.setScanSpan(interval);
        continuousClient.setLocOption(option);
    }

    public void startContinuous(int interval) {
        configureContinuous(interval);
        continuousMode = true;
        // While continuousMode is set, the listener takes the coordinate type from this client and
        // makes no retries.
        continuousClient.start();
    }

    public void stopContinuous() {
        if (continuousClient != null) {
            continuousClient.stop();
            continuousMode = false;
        }
    }

    /**
     * Does nothing unless startContinuous has run and the client reports itself started.
     */
    public void requestContinuousLocation() {
        if (continuousClient != null && continuousClient.isStarted()) {
            continuousClient.requestLocation();
        }
    }

    /**
     * A separate instance is registered on each client, so each has its own canRelocation flag
     * while all write the manager's shared fields.
     */
    public class BaiduLocationListener implements BDLocationListener,
            NoProGuard {
        /** 定位失败时，是否重新定位。 */
        private boolean canRelocation = true;

        @Override
        public void onReceiveLocation(BDLocation location) {
            // 当收到定位信息后，将等待标志置为false，以响应后续的定位请求。

            requesting = false;

            // A null result reports failure without any retry.
            if (location == null) {
                notifyError(LocationObserver.ERROR_LOCATION_FAILED);
            } else {
                // Reset first so that every path below except a stored fix leaves it false.
                hasValidFix = false;

                final int locType = location.getLocType();
                if (locType == BDLocation.TypeGpsLocation
                        || locType == BDLocation.TypeNetWorkLocation
                        || locType == BDLocation.TypeCacheLocation
                        || locType == BDLocation.TypeOffLineLocation) {
                    hasValidFix = true;

                    LocationInfo info = lastLocation;
                    // The previous object is updated in place unless there is none or both new
                    // coordinates are near zero; observers still holding it will see it change.
                    if (info == null
                            || (location.getLongitude() < 0.0001 && location.getLatitude() < 0.0001)) {
                        info = new LocationInfo();
                    }

                    info.time = System.currentTimeMillis();
                    info.longitude = location.getLongitude();
                    info.latitude = location.getLatitude();
                    info.radius = location.getRadius();

                    info.direction = location.getDirection();
                    // Keeps the earlier address when the new result has none, since the object may
                    // be reused.
                    if (!TextUtils.isEmpty(location.getAddrStr())) {
                        info.addressStr = location.getAddrStr();
                    }
                    info.province = location.getProvince();
                    info.city = location.getCity();
                    info.street = location.getStreet();
                    info.cityCode = location.getCityCode();
                    info.district = location.getDistrict();
                    info.streetNo = location.getStreetNumber();

                    // The coordinate type is read from whichever client is active, not from the
                    // result.
                    if (continuousMode) {
                        info.coorType = continuousClient.getLocOption().getCoorType();
                    } else {
                        info.coorType = locationClient.getLocOption().getCoorType();
                    }

                    // 百度定位的异常范围！目前只能判断是经纬度的问题
                    if (info.longitude < 0.0001 && info.latitude < 0.0001) {
                        // Both coordinates below 0.0001 count as invalid, e.g. 0.00005 and
                        // 0.00002. In one-shot mode with a retry still allowed, no error is sent
                        // and one retry follows; otherwise observers get ERROR_LOCATION_FAILED.
                        lastLocation = null;
                        hasValidFix = false;
                        if (continuousMode || !canRelocation) {
                            notifyError(LocationObserver.ERROR_LOCATION_FAILED);
                        }
                        reLocationRequest();
                        return;
                    }

                    // Stored before notifying, because LocationNotifier reads lastLocation when it
                    // runs.
                    lastLocation = info;
                    notifyListeners();

                    // 定位成功后，允许重新定位。
                    canRelocation = true;
                } else if (locType == BDLocation.TypeServerError) {
                    // 服务器错误，重试无效。
                    notifyError(LocationObserver.ERROR_LOCATION_FAILED);
                } else if (locType == BDLocation.TypeNetWorkException) {
                    // 网络异常。晚点再试一次看看。
                    if (!canRelocation) {
                        // In one-shot mode the first network failure retries silently, and a
                        // second one before any success reports ERROR_LOCATION_FAILED.
                        notifyError(LocationObserver.ERROR_LOCATION_FAILED);
                    }
                    reLocationRequest();
                } else {
                    // 其他情况。都是暂时失败的。
                    notifyError(LocationObserver.ERROR_UNKNOWN);
                }
            }
        }

        /**
         * At most one retry runs until a successful fix resets canRelocation; the retry tries a
         * fresh cache or offline result first, and any threaded request waits 1000 ms.
         */
        private void reLocationRequest() {
            if (!continuousMode && canRelocation) {
                canRelocation = false;

                requestLocationDelayed(1000, true, false);
            }
        }
    }
}
