/*
 * Singleton that computes client identity values once at first use: a persisted generated uid, a
 * device string, a screen string and the app version. It uses them to decorate request URLs with
 * query parameters, location, login and a SHA-256 signature. Channel, sign key and signature
 * strings are filled lazily and memoized in fields. The uid, channel and activation flag persist
 * in the "identity" preferences. Several getters query telephony, Wi-Fi, network interfaces or the
 * location service on each call, and location lookups block for up to 32 seconds.
 */
package com.pelvevik.coolwifi.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.SystemClock;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.pelvevik.android.codec.Hashes;
import com.pelvevik.android.util.device.DeviceFingerprint;
import com.pelvevik.android.util.device.UidGenerator;
import com.pelvevik.coolwifi.CoolWifi;
import com.pelvevik.coolwifi.account.Account;
import com.pelvevik.coolwifi.account.AccountManager;
import com.pelvevik.coolwifi.location.LocationInfo;
import com.pelvevik.coolwifi.location.LocationManager;
import com.pelvevik.coolwifi.task.ActivateTask;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Locale;

/**
 * 管理客户端标识。
 *
 * <h3>客户端标识</h3>
 *
 * <p>
 * 客户端标识在首次使用时生成并保存。
 * </p>
 *
 * <h3>位置信息</h3>
 *
 * <p>
 * 位置信息以经纬度的形式附加到 URL 中。
 * </p>
 *
 * <h3>签名</h3>
 *
 * <p>
 * 签名使用的 KEY 由客户端标识派生。
 * </p>
 */
public enum IdentityManager {

    /** 单例。 */
    INSTANCE;

    private static final String TAG = "IdentityManager";
    private static final boolean DEBUG = false;

    private static final String APP_NAME = "coolwifi";

    /**
     * Mixed into deriveKey between uid characters before hashing.
     */
    private static final String PRESET_KEY = "PRESET_KEY_PLACEHOLDER";
    private static final String KEY_UID = "uid";
    private static final String KEY_ACTIVATE = "activate";

    private static final String PREFS_NAME = "identity";
    private static final String KEY_CHANNEL = "channel";


    private static final String PLATFORM_CODE = "a";

    private static final int MAX_ATTEMPTS = 5;

    private static final String PARAM_CLIENT = "client";
    private static final String PARAM_OS = "os";
    private static final String PARAM_UID = "uid";
    private static final String PARAM_CN = "cn";
    private static final String PARAM_DEV = "dev";
    private static final String PARAM_LOCATION = "location";
    private static final String PARAM_NETWORK = "network";
    private static final String PARAM_UA = "ua";
    private static final String PARAM_PKG = "pkg";
    private static final String PARAM_LOGIN = "login";

    private String uid;
    private Context context;
    private String channel;
    private String umengChannel;
    /**
     * Manufacturer, model and OS string from buildDeviceInfo, sent as dev.
     */
    private String device;
    /**
     * Screen string from buildScreenInfo, sent unencoded as ua and returned by getScreenInfo.
     */
    private String deviceInfo;
    private String appVersionName;
    private int appVersionCode;
    private String signKey;

    /**
     * Memoizes buildSignature results keyed by the params argument; entries are never removed.
     */
    private HashMap<String, String> valueCache = new HashMap<String, String>(2);

    public static IdentityManager getInstance() {
        return INSTANCE;
    }

    IdentityManager() {
        // Runs once when the enum constant is created, so CoolWifi.getAppContext must already
        // return a context by the first access.
        init();
    }

    private void init() {
        context = CoolWifi.getAppContext();
        uid = loadUid();
        device = buildDeviceInfo();
        // Version name and code must be read before buildScreenInfo, which embeds them; in the
        // other order the screen string would contain null and 0.
        appVersionName = readVersionName();
        appVersionCode = readVersionCode();
        deviceInfo = buildScreenInfo();
    }

    private String buildDeviceInfo() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        String osVersion = Build.VERSION.RELEASE;
        int sdkVersion = Build.VERSION.SDK_INT;

        StringBuilder sb = new StringBuilder();
        // Underscores inside manufacturer and model become hyphens so "_" stays the separator:
        // "Foo_Bar", "X1", "4.4" and 19 yield "Foo-Bar_X1_4.4_19".
        sb.append(manufacturer.replace("_", "-"));
        sb.append("_");
        sb.append(model.replace("_", "-"));
        sb.append("_");
        sb.append(osVersion);
        sb.append("_");
        sb.append(sdkVersion);
        return sb.toString();
    }

    private static String reverseString(String input) {
        // Example: "abc" becomes "cba"; null or empty input is returned as is.
        if (!TextUtils.isEmpty(input)) {
            int len = input.length();
            return TextUtils.getReverse(input, 0, len).toString();
        } else {
            return input;
        }
    }

    private String appendSegment(String content, String segment) {
        String encodedSegment = KeyboardUtils.encode(segment);
        StringBuilder sb = new StringBuilder();
        // With no content yet, as on the first call which passes null, the result is only the
        // encoded segment; later segments are joined with "/".
        if (TextUtils.isEmpty(content)) {
            sb.append("");
        } else {
            sb.append(content).append("/");
        }
        sb.append(encodedSegment);
        return sb.toString();
    }

    public String buildSignature(String params) {
        // Null params returns null. Otherwise params only selects the cache entry, and the string
        // is built from init-time fields as "client/<reversed screen string>/<reversed device
        // string>/<uid>", with each part passed through KeyboardUtils.encode.
        if (params == null) {
            return null;
        }
        String value = valueCache.get(params);
        if (value == null) {
            String sig = null;
            sig = appendSegment(sig, PARAM_CLIENT);
            sig = appendSegment(sig, reverseString(deviceInfo));
            sig = appendSegment(sig, reverseString(device));
            sig = appendSegment(sig, uid);
            value = sig;
            valueCache.put(params, value);
        }
        return value;
    }

    private String buildScreenInfo() {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int screenWidth = metrics.widthPixels;
        int screenHeight = metrics.heightPixels;
        int dpi = metrics.densityDpi;

        StringBuilder sb = new StringBuilder();
        sb.append("android");
        sb.append("_");
        sb.append(appVersionName).append("_").append(appVersionCode);
        sb.append("_");
        sb.append(dpi).append("_").append(screenWidth);
        sb.append("_").append(screenHeight);

        String screenInfo = sb.toString();
        return screenInfo;
    }

    private String readVersionName() {
        // Kept when the package lookup throws NameNotFoundException, as is version code 1 in
        // readVersionCode.
        String versionName = "1.0.0.0";
        try {
            PackageManager pm = context.getPackageManager();
            String pkgName = context.getPackageName();
            PackageInfo pkgInfo = pm.getPackageInfo(pkgName, 0);
            versionName = pkgInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    private int readVersionCode() {
        int versionCode = 1;
        try {
            PackageManager pm = context.getPackageManager();
            String pkgName = context.getPackageName();
            PackageInfo pkgInfo = pm.getPackageInfo(pkgName, 0);
            versionCode = pkgInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    public String getUid() {
        return uid;
    }

    private String loadUid() {
        String uid = Prefs.getString(PREFS_NAME, KEY_UID, "");
        // An empty stored value means first run: a new uid is generated and persisted, so later
        // launches reuse it.
        if (TextUtils.isEmpty(uid)) {
            uid = generateUid(context);
            Prefs.putString(PREFS_NAME, KEY_UID, uid);
        }
        return uid;
    }

    private String generateUid(Context context) {
        return UidGenerator.generate(context);
    }

    public String getDeviceHash() {
        String fp = DeviceFingerprint.get(context);
        // A null fingerprint or one shorter than 32 characters yields "".
        if (fp != null && fp.length() >= 32) {
            StringBuilder sb = new StringBuilder();
            // 固定前缀 01
            sb.append("01");

            final int len = fp.length();
            final int div4 = len / 4;
            // p is an offset taken from the third character's code. The loop emits the four
            // quarters in reverse order, each followed by one picked character. With length 32,
            // div4 = 8 and the steps are 24, 16, 8 and 0, so the output is "01" plus 4 × (8 + 1)
            // characters, 38 in all, before upper-casing. When the length is not a multiple of 4,
            // the last len % 4 characters appear only if picked.
            int p = fp.charAt(2) % len;
            int step;
            for (int i = 3; i >= 0; i--) {
                step = i * div4;
                sb.append(fp.substring(step, step + div4));
                sb.append(fp.charAt((step + p + i) % len));
            }

            return sb.toString().toUpperCase(Locale.US);
        } else {
            return "";
        }
    }

    public String getChannel() {
        // When no channel is stored, the getUmengChannel value is persisted, and later calls keep
        // it even if that source changes; an empty result is looked up again on the next call.
        if (TextUtils.isEmpty(channel)) {
            channel = Prefs.getString(PREFS_NAME, KEY_CHANNEL, null);
            if (TextUtils.isEmpty(channel)) {
                channel = getUmengChannel();
                Prefs.putString(PREFS_NAME, KEY_CHANNEL, channel);
            }
        }
        return channel;
    }

    public String getUmengChannel() {
        // Memoized after the first non-empty result; an empty result is fetched again on the next
        // call.
        if (TextUtils.isEmpty(umengChannel)) {
            umengChannel = com.umeng.a.a_2.b(context);
        }
        return umengChannel;
    }

    public String getUrl(String url) {
        return buildParams(url, false);
    }

    public String buildParams(String url, boolean simple) {
        // uid is always added, and simple = true stops there; otherwise the parameters follow in
        // the order ua, dev, client, os, cn, pkg, network and, when logged in, login.
        url = putParam(url, PARAM_UID, KeyboardUtils.encode(uid));
        if (!simple) {
            url = putParam(url, PARAM_UA, deviceInfo);
            url = putParam(url, PARAM_DEV, KeyboardUtils.encode(device));
            url = putParam(url, PARAM_CLIENT, APP_NAME);
            url = putParam(url, PARAM_OS, PLATFORM_CODE);

            url = appendChannel(url);
            url = appendPkg(url);
            url = appendNetwork(url);

            url = appendLogin(url);
        }

        return url;
    }

    private String appendChannel(String url) {
        // Joins both channel values with "_" before encoding, so "store" and "store" give
        // "store_store".
        String value = KeyboardUtils.encode(getChannel() + "_" + getUmengChannel());
        return putParam(url, PARAM_CN, value);
    }

    private String appendPkg(String url) {
        return putParam(url, PARAM_PKG, CoolWifi.getAppPackageName());
    }

    private String appendNetwork(String url) {
        return putParam(url, PARAM_NETWORK, getNetworkType());
    }

    /**
     * Maps upper-cased extra-info strings of the active network to the numeric codes sent as the
     * network parameter.
     */
    private static HashMap<String, Integer> NETWORK_TYPES =
            new HashMap<String, Integer>();

    static {
        NETWORK_TYPES.put("WIFI", 1);
        NETWORK_TYPES.put("CMNET", 11);
        NETWORK_TYPES.put("CMWAP", 12);
        NETWORK_TYPES.put("UNINET", 21);
        NETWORK_TYPES.put("UNIWAP", 22);
        NETWORK_TYPES.put("3GNET", 23);
        NETWORK_TYPES.put("3GWAP", 24);
        NETWORK_TYPES.put("CTNET", 31);
        NETWORK_TYPES.put("CTWAP", 32);
    }

    public String getNetworkType() {
        com.pelvevik.android.util.net.NetworkStatus ni = new com.pelvevik.android.util.net.NetworkStatus(context);
        String extraInfo = ni.getExtraInfo();
        Integer code = null;
        String netType = extraInfo;
        // extraInfo is upper-cased before lookup, so "cmwap" maps to 12 and the method returns
        // "12"; an unmatched value such as "internet" returns the encoded form of "INTERNET", and
        // empty input passes to encode unchanged.
        if (!TextUtils.isEmpty(extraInfo)) {
            netType = extraInfo.toUpperCase(Locale.US);
            code = NETWORK_TYPES.get(netType);
        }
        if (code == null) {
            netType = KeyboardUtils.encode(netType);
            return netType;
        } else {
            StringBuilder sb = new StringBuilder();
            sb.append(code);
            return sb.toString();
        }
    }

    public String appendLogin(String url) {
        if (AccountManager.getInstance().isLoggedIn()) {
            Account account = AccountManager.getInstance().getAccount();
            // login is added only for a logged-in account with a non-empty uid, as the encoded
            // "<type>_<uid>".
            if (account != null && !TextUtils.isEmpty(account.getUid())) {
                StringBuilder sb = new StringBuilder();
                sb.append(account.getType()).append("_").append(account.getUid());
                String param = KeyboardUtils.encode(sb.toString());
                url = putParam(url, PARAM_LOGIN, param);
            }
        }

        return url;
    }

    /**
     * 附加位置信息到指定的 URL 中。
     *
     * @param url 需要附加位置信息的 URL。
     * @return 已附加位置信息的 URL。
     */
    public String appendLocation(String url) {
        // Empty or null URLs return unchanged without waiting; otherwise this call can block up to
        // 32 seconds through getCurrentLocation.
        if (!TextUtils.isEmpty(url)) {
            return putParam(url, PARAM_LOCATION, getLocationString());
        } else {
            return url;
        }
    }

    private String formatLocation(LocationInfo li) {
        if (li == null) {
            return null;
        }
        // Six fixed decimals with US symbols keep "." as the separator in any locale, and
        // longitude comes first: 116.4 and 39.9 give "116.400000,39.900000".
        DecimalFormat format = new DecimalFormat("0.000000",
                new DecimalFormatSymbols(Locale.US));
        double longitude = li.longitude;
        double latitude = li.latitude;
        return format.format(longitude) + "," + format.format(latitude);
    }

    private String getLocationString() {
        String loc = formatLocation(getCurrentLocation());
        // With no location the zero pair is sent, so a non-empty URL always gets the location
        // parameter.
        return KeyboardUtils.encode(TextUtils.isEmpty(loc) ? "0.000000,0.000000" : loc);
    }

    private String putParam(String url, String name, String value) {
        return KeyboardUtils.addParam(url, name, value);
    }

    public int getPhoneType2() {
        // Stays -1 when the telephony lookup throws.
        int phoneType = -1;
        try {
            TelephonyManager manager = (TelephonyManager) context
                                                   .getSystemService(Context.TELEPHONY_SERVICE);
            phoneType = manager.getPhoneType();
        } catch (Exception e) {
        }
        return phoneType;
    }

    public String getNetworkOperator2() {
        String t = null;
        try {
            TelephonyManager manager = (TelephonyManager) context
                                                   .getSystemService(Context.TELEPHONY_SERVICE);
            t = manager.getNetworkOperator();
        } catch (Exception e) {
        }

        return t;
    }

    public String getCellId() {
        String t = null;
        try {
            TelephonyManager manager = (TelephonyManager) context
                                                   .getSystemService(Context.TELEPHONY_SERVICE);
            CellLocation loc = manager.getCellLocation();
            // GSM locations give the cell id and CDMA ones the base station id; any other type, a
            // null location or an exception yields "".
            if (loc instanceof GsmCellLocation) {
                t = Integer.toString(((GsmCellLocation) loc).getCid());
            } else if (loc instanceof CdmaCellLocation) {
                t = Integer.toString(((CdmaCellLocation) loc).getBaseStationId());
            }
        } catch (Exception e) {
        }
        return TextUtils.isEmpty(t) ? "" : t;
    }

    public String getMacAddress2() {
        String t = null;
        try {
            WifiManager wifiManager = (WifiManager) context
                                                   .getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifiManager.getConnectionInfo();
            t = info.getMacAddress();
        } catch (Exception e) {
        }
        // A missing service, null connection info or empty address all yield "", as in
        // getSubscriberId2.
        return TextUtils.isEmpty(t) ? "" : t;
    }

    public String getSubscriberId2() {
        String t = null;
        try {
            TelephonyManager manager = (TelephonyManager) context
                                                   .getSystemService(Context.TELEPHONY_SERVICE);
            t = manager.getSubscriberId();
        } catch (Exception e) {
        }
        return TextUtils.isEmpty(t) ? "" : t;
    }

    public String getIpAddress() {
        Enumeration<NetworkInterface> intfEnum = null;
        try {
            intfEnum = NetworkInterface.getNetworkInterfaces();
        } catch (SocketException e) {
        }
        if (intfEnum != null) {
            while (intfEnum.hasMoreElements()) {
                NetworkInterface intf = intfEnum.nextElement();
                Enumeration<InetAddress> addrEnum = intf.getInetAddresses();
                if (addrEnum != null) {
                    while (addrEnum.hasMoreElements()) {
                        InetAddress addr = addrEnum.nextElement();
                        // Returns the first non-loopback address in enumeration order, which may
                        // be IPv6; "" when none is found or the enumeration fails.
                        if (!addr.isLoopbackAddress()) {
                            return addr.getHostAddress();
                        }
                    }
                }
            }
        }
        return "";
    }

    public LocationInfo waitForLocation(long timeoutMills) {
        LocationInfo locationInfo = null;
        try {
            LocationManager lm = LocationManager.getInstance();
            long endTime = SystemClock.elapsedRealtime() + timeoutMills;
            // 每秒检查一次，直到获取到位置或超时
            while (lm.getLastLocation() == null
                    && SystemClock.elapsedRealtime() < endTime) {
                if (!lm.isRequesting()) {
                    lm.requestLocationPreferOffline();
                }
                Thread.sleep(1000);
            }

            locationInfo = lm.getLastLocation();
        } catch (Exception e) {
        }

        return locationInfo;
    }

    public LocationInfo getCurrentLocation() {
        // Blocks the calling thread for up to 32000 ms when no location is known yet.
        return waitForLocation(32000L);
    }

    public String getLocationOrDefault() {
        String loc = formatLocation(getCurrentLocation());
        // Unlike getLocationString, this fallback carries a ",---" suffix and is not URL-encoded.
        return TextUtils.isEmpty(loc) ? "0.000000,0.000000,---" : loc;
    }

    public String getScreenInfo() {
        return deviceInfo;
    }

    public String getVersionName() {
        return appVersionName;
    }

    public int getVersionCode() {
        return appVersionCode;
    }

    private String deriveKey() {
        String key = null;
        // A uid shorter than 34 characters gives a null key, and signUrl then returns URLs
        // unsigned. Otherwise the hashed string is uid[20], uid[14], PRESET_KEY, the last
        // character and the character 8 from the end; for a 40-character uid the indices are 20,
        // 14, 39 and 32.
        if (uid != null && uid.length() >= 34) {
            int uidLen = uid.length();

            StringBuilder sb = new StringBuilder(4 + PRESET_KEY.length());
            sb.append(uid.charAt(20)).append(uid.charAt(14));
            sb.append(PRESET_KEY);
            sb.append(uid.charAt(uidLen - 1)).append(uid.charAt(uidLen - 8));
            key = Hashes.sha256Hex(sb.toString());
        }
        return key;
    }

    /**
     * 获取签名使用的 KEY。
     *
     * @return 签名使用的 KEY。
     */
    public String getSignKey() {
        // A null key is not memoized, so deriveKey runs again on each call while it returns null.
        if (signKey == null) {
            signKey = deriveKey();
        }
        return signKey;
    }

    /**
     * Appends "sign", the SHA-256 hex of the URL followed by the sign key. Without a key the URL
     * is returned unchanged.
     */
    public String signUrl(String url) {
        String key = getSignKey();
        if (url == null || key == null) {
            return url;
        }
        return KeyboardUtils.appendParam(url, "sign", Hashes.sha256Hex(url + key));
    }

    public boolean isActivated() {
        return Prefs.getBoolean(PREFS_NAME, KEY_ACTIVATE, false);
    }

    public void markActivated() {
        Prefs.putBoolean(PREFS_NAME, KEY_ACTIVATE, true);
    }

    public void activateIfNeeded() {
        // Each call while the stored flag is false queues a new ActivateTask.
        if (!isActivated()) {
            CoolWifi.addJob(new ActivateTask());
        }
    }

}
