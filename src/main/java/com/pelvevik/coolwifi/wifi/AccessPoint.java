/*
 * Models one Wi-Fi network entry, built from a ScanResult, a saved WifiConfiguration or a saved
 * Bundle, and derives at load time its SSID, BSSID, numeric security class, WPA variant, WPS flag
 * and a network category (apType). Later scans and connection info are merged in through
 * updateFromScan and updateFromWifiInfo, which refresh signal level, BSSID and connection state.
 * Titles, summaries, comment levels, password knowledge, speed and security score are looked up on
 * demand from WifiStickerManager, keyed by getUid(), with fallbacks to the ApDetail it returns.
 * Instances sort by signal, then SSID, then security, and cross Parcels as the same Bundle that
 * saveState writes.
 */
package com.pelvevik.coolwifi.wifi;

import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.pelvevik.android.srun.WifiConfig;
import com.pelvevik.android.srun.WifiHelper;
import com.pelvevik.coolwifi.R;
import com.pelvevik.coolwifi.database.OuiDbManager;
import com.pelvevik.coolwifi.location.LocationManager;
import com.pelvevik.coolwifi.util.ResourceUtils;
import com.pelvevik.coolwifi.wifi.portal.PortalAccount;
import com.pelvevik.coolwifi.wifi.portal.PortalAccountStore;
import com.pelvevik.coolwifi.wifi.share.PasswordValidator;
import com.pelvevik.coolwifi.wifiinfo.ApDetail;
import com.pelvevik.coolwifi.wifiinfo.CommentLevel;
import com.pelvevik.coolwifi.wifiinfo.WifiStickerManager;

/**
 * WiFi 接入点。
 */
public class AccessPoint implements Parcelable, Comparable {

    private static final String TAG = "AccessPoint";
    private static final boolean DEBUG = false;

    /**
     * Bundle keys shared by saveState and the Bundle constructor; renaming one stops previously
     * written state from being restored.
     */
    private static final String KEY_CONFIG = "key_config";
    private static final String KEY_SCAN_RESULT = "key_scan_result";
    private static final String KEY_WIFI_INFO = "key_wifi_info";
    private static final String KEY_DETAILED_STATE = "key_detailed_state";

    /**
     * Sentinel for a missing network id, for an OUI lookup not yet done, and for getSpeed when
     * there is no detail.
     */
    private static final int INVALID_VALUE = -1;

    private static final int ZERO_VALUE = 0;

    private static final int ONE_VALUE = 1;

    /** The ssid of this access point */
    private String ssid;

    /** The bssid of this access point */
    private String bssid;

    /**
     * Cached unique identifier of this AccessPoint.
     */
    private String uid;
    /** The security for this access point */
    public int security;

    /**
     * Category chosen by detectApType from SSID and security; read by getDescription,
     * getDisplayName and the CMCC and secured-type checks.
     */
    private SecurityType apType;

    /**
     * Saved-network id taken from the config, or INVALID_VALUE (-1) for an access point built from
     * a scan, which makes hasNetworkId false.
     */
    private int networkId;
    /**
     * Set by hasWps on each scan load or update, so it reflects only the latest ScanResult.
     */
    private boolean wps = false;

    /** The saved configuration of this access point */
    protected WifiConfiguration config;

    /**
     * Used to cache the scanResult this AccessPoint represents.
     */

    protected ScanResult scanResult;

    /**
     * 无线网当前信号等级。
     */
    private int level = Integer.MAX_VALUE;

    public static final int VALUE_UNSET = -1;

    /**
     * Numeric security classes; securityFromConfig and securityFromScan only produce 0 to 3, while
     * 4 and 5 come only from securityFromConfigStrict.
     */
    public static final int SECURITY_OPEN = 0;
    public static final int SECURITY_WEP = 1;
    public static final int SECURITY_PSK = 2;
    public static final int SECURITY_EAP = 3;
    public static final int SECURITY_8021X = 4;

    public static final int SECURITY_WPA_EAP = 5;

    /**
     * securityFromScan tests the WEP, PSK and EAP names, in that order, as substrings of
     * ScanResult.capabilities.
     */
    public static final String SECURITY_NAME_WPA2 = "WPA2";
    public static final String SECURITY_NAME_WPA = "WPA";
    public static final String SECURITY_NAME_WEP = "WEP";
    public static final String SECURITY_NAME_OPEN = "OPEN";
    public static final String SECURITY_NAME_EAP = "EAP";
    public static final String SECURITY_NAME_PSK = "PSK";

    public static final int LEVEL_0 = 0;
    public static final int LEVEL_1 = 1;
    public static final int LEVEL_2 = 2;
    public static final int LEVEL_3 = 3;
    public static final int LEVEL_4 = 4;
    public static final int LEVEL_5 = 5;

    /**
     * WPA versions advertised by a PSK network, from wpaTypeOf; stays UNKNOWN for other security
     * classes.
     */
    public enum WpaType {
        UNKNOWN, WPA, WPA2, WPA_WPA2
    }

    private WpaType wpaType = WpaType.UNKNOWN;

    protected WifiInfo wifiInfo;

    protected NetworkInfo.DetailedState detailedState;

    /**
     * Scale used by getSignalLevel(), giving 0 to 99; GOOD_LEVEL 30 on that scale is the threshold
     * for the recommendation checks.
     */
    public static final int MAX_LEVEL = 100;

    public static final int GOOD_LEVEL = 30;

    /**
     * Cached OUI result for isBssidKnown: -1 not yet looked up, 1 known, 0 not known.
     */
    private int knownBssidState = INVALID_VALUE;

    /**
     * Per-instance operator strings; getDescription and getDisplayName read entries 0, 1 and 2 for
     * the three CMCC categories.
     */
    private String[] descriptions = ResourceUtils.getStringArray(R.array.operator_descriptions);
    private String[] names = ResourceUtils.getStringArray(R.array.operator_name);

    public static final Creator<AccessPoint> CREATOR = new AccessPointCreator();

    /**
     * Casts without a check, so comparing with a non-AccessPoint throws ClassCastException; the
     * ordering itself is defined by compareWith.
     */
    @Override
    public int compareTo(Object o) {
        AccessPoint other = (AccessPoint) o;

        return compareWith(other);
    }

    public AccessPoint(ScanResult result) {
        loadScanResult(result);
    }

    public AccessPoint(WifiConfiguration config) {
        loadConfig(config);
    }

    /**
     * Detects the WiFi network type.
     */
    private SecurityType detectApType() {
        // Checks run in order, so the CMCC names win over any WifiHelper match; SSID matches
        // ignore case, and each CMCC category also needs a specific security class (open for WEB
        // and EDU, EAP for plain CMCC).
        if ("CMCC-WEB".equalsIgnoreCase(ssid) && this.security == SECURITY_OPEN) {
            return SecurityType.CMCC_WEB;
        } else if ("CMCC-EDU".equalsIgnoreCase(ssid) && this.security == SECURITY_OPEN) {
            return SecurityType.CMCC_EDU;
        } else if ("CMCC".equalsIgnoreCase(ssid) && this.security == SECURITY_EAP) {
            return SecurityType.CMCC_EAP;
        } else if (WifiHelper.contains(ssid, security)) {
            return SecurityType.SRUN;
        }
        return SecurityType.NORMAL;
    }

    private void loadConfig(WifiConfiguration config) {
        // Config SSIDs go through sanitizeSsid, so null becomes empty; level stays
        // Integer.MAX_VALUE, so getSignalLevel reports -1 until a scan or connection info arrives.
        this.ssid = sanitizeSsid(config.SSID);
        this.bssid = config.BSSID;
        this.security = securityFromConfig(config);
        this.networkId = config.networkId;
        this.config = config;
        // Must come after ssid and security are set, since detectApType reads both.
        this.apType = detectApType();
    }

    private void loadScanResult(ScanResult result) {
        // Scan SSIDs are taken raw, unlike config SSIDs, and networkId is reset to -1 here even if
        // a config was loaded first.
        this.ssid = result.SSID;
        this.bssid = result.BSSID;
        this.security = securityFromScan(result);
        // wpaType is refreshed only for PSK networks; otherwise it keeps its previous value,
        // UNKNOWN for a new instance.
        if (security == SECURITY_PSK) {
            this.wpaType = wpaTypeOf(result);
        }
        this.wps = hasWps(result);
        this.networkId = INVALID_VALUE;
        this.level = result.level;
        this.scanResult = result;
        this.apType = detectApType();
    }

    private boolean hasWps(ScanResult result) {
        // EAP networks never report WPS, even when "WPS" appears in capabilities; this relies on
        // security having already been set.
        return security != SECURITY_EAP && result.capabilities.contains("WPS");
    }

    AccessPoint(Bundle savedState) {
        // Each saved part is optional; with only a config present, only loadConfig runs.
        config = (WifiConfiguration) savedState.getParcelable(KEY_CONFIG);
        if (config != null) {
            loadConfig(config);
        }

        scanResult = (ScanResult) savedState.getParcelable(KEY_SCAN_RESULT);
        if (scanResult != null) {
            // When both are saved, the scan result is loaded second, so its ssid, bssid and
            // security replace those from the config; the config's network id is kept.
            loadScanResult(scanResult);
            if (config != null) {
                networkId = config.networkId;
            }
        }
        // Restored connection info is checked again by updateFromWifiInfo: if its network id or
        // SSID no longer match, wifiInfo and detailedState are cleared.
        wifiInfo = (WifiInfo) savedState.getParcelable(KEY_WIFI_INFO);
        if (savedState.containsKey(KEY_DETAILED_STATE)) {
            detailedState = NetworkInfo.DetailedState.valueOf(savedState.getString(KEY_DETAILED_STATE));
        }
        updateFromWifiInfo(wifiInfo, detailedState);
    }

    /**
     * Writes the same keys the Bundle constructor reads; detailedState is stored by enum name and
     * parsed back with valueOf, and absent parts are written as null.
     */
    public void saveState(Bundle outState) {
        outState.putParcelable(KEY_CONFIG, config);
        outState.putParcelable(KEY_SCAN_RESULT, scanResult);
        outState.putParcelable(KEY_WIFI_INFO, wifiInfo);
        if (detailedState != null) {
            outState.putString(KEY_DETAILED_STATE, detailedState.toString());
        }
    }

    public boolean updateFromScan(ScanResult result) {
        // Rejects results for a different SSID or security class and leaves the object untouched;
        // ssid must be non-null here.
        if (!ssid.equals(result.SSID) || securityFromScan(result) != security) {
            return false;
        }
        // Keeps the strongest level seen, while BSSID and scanResult always follow the latest
        // result; e.g. stored -50 and new -70 keep level -50 but take the new BSSID.
        if (WifiManager.compareSignalLevel(result.level, level) > 0) {
            level = result.level;
        }
        this.bssid = result.BSSID;
        if (security == SECURITY_PSK) {
            this.wpaType = wpaTypeOf(result);
        }
        this.wps = hasWps(result);
        this.scanResult = result;
        return true;
    }

    public boolean updateFromWifiInfo(WifiInfo info, NetworkInfo.DetailedState state) {

        boolean hasChanged = false;
        // Matches only a saved network whose id equals the connection's and whose SSID equals the
        // sanitized connection SSID; on a match the RSSI replaces level outright rather than
        // keeping the maximum.
        if (info != null && hasNetworkId() && networkId == info.getNetworkId()
                && this.ssid.equals(sanitizeSsid(info.getSSID()))) {
            level = info.getRssi();
            wifiInfo = info;
            detailedState = state;
            bssid = info.getBSSID();
            hasChanged = true;
        } else if (wifiInfo != null) {
            wifiInfo = null;
            detailedState = null;
            hasChanged = false;
        }
        return hasChanged;
    }

    public static String sanitizeSsid(String ssid) {
        // Null maps to the empty string; otherwise PasswordValidator.removeDoubleQuotes handles
        // the quotes Android wraps around SSIDs in configs and WifiInfo.
        return (ssid == null ? "" : PasswordValidator.removeDoubleQuotes(ssid));
    }

    public static int securityFromConfig(WifiConfiguration config) {
        // Checks run in order, so a config allowing both PSK and EAP key management counts as PSK;
        // WEP is inferred only from a non-empty first WEP key.
        if (config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_PSK)) {
            return SECURITY_PSK;
        }
        if (config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_EAP)
                || config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.IEEE8021X)) {
            return SECURITY_EAP;
        }
        return !TextUtils.isEmpty(config.wepKeys[0]) ? SECURITY_WEP : SECURITY_OPEN;
    }

    /**
     * Same decision order as securityFromConfig, but keeps WPA-EAP (5) and IEEE 802.1X (4) apart
     * instead of merging them into SECURITY_EAP.
     */
    public static int securityFromConfigStrict(WifiConfiguration config) {
        if (config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_PSK)) {
            return SECURITY_PSK;
        }
        if (config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_EAP)) {
            return SECURITY_WPA_EAP;
        }
        if (config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.IEEE8021X)) {
            return SECURITY_8021X;
        }
        return !TextUtils.isEmpty(config.wepKeys[0]) ? SECURITY_WEP : SECURITY_OPEN;
    }

    public static int securityFromScan(ScanResult result) {
        // Example: "[WPA2-PSK-CCMP][ESS]" gives SECURITY_PSK, "[WPA2-EAP-CCMP]" gives
        // SECURITY_EAP, and "[ESS]" alone gives SECURITY_OPEN.
        if (result.capabilities.contains(SECURITY_NAME_WEP)) {
            return SECURITY_WEP;
        } else if (result.capabilities.contains(SECURITY_NAME_PSK)) {
            return SECURITY_PSK;
        } else if (result.capabilities.contains(SECURITY_NAME_EAP)) {
            return SECURITY_EAP;
        }
        return SECURITY_OPEN;
    }

    public static WpaType wpaTypeOf(ScanResult result) {
        // "WPA2-PSK" does not contain "WPA-PSK", so the two flags are independent:
        // "[WPA-PSK-TKIP][WPA2-PSK-CCMP]" yields WPA_WPA2 and "[WPA2-PSK-CCMP]" yields WPA2.
        boolean supportsWpa = result.capabilities.contains("WPA-PSK");
        boolean supportsWpa2 = result.capabilities.contains("WPA2-PSK");

        if (supportsWpa2 && supportsWpa) {
            return WpaType.WPA_WPA2;
        } else if (supportsWpa2) {
            return WpaType.WPA2;
        } else if (supportsWpa) {
            return WpaType.WPA;
        }
        return WpaType.UNKNOWN;
    }

    public static boolean isValidNetworkId(int networkId) {
        return networkId != INVALID_VALUE;
    }

    public int getLevel() {
        return level;
    }

    /**
     * Gets the signal level on a scale of MAX_LEVEL.
     * 
     * @return signal level in MAX_LEVEL intervals
     */
    public int getSignalLevel() {
        return getSignalLevel(MAX_LEVEL);
    }

    /**
     * Returns the signal level on a scale of the given number of intervals.
     * 
     * @return signal level, or -1 if the level is unknown
     */
    public int getSignalLevel(int levelIntervals) {
        // Integer.MAX_VALUE marks a level never set by a scan or connection; otherwise
        // WifiManager.calculateSignalLevel maps the RSSI to 0..levelIntervals-1.
        if (level == Integer.MAX_VALUE) {
            return -1;
        }
        return WifiManager.calculateSignalLevel(level, levelIntervals);
    }

    public String getTitle() {
        // The sticker name, matched by uid, SSID, security and last location, wins; the ApDetail
        // mark is used only when that name is null or empty.
        String title = getTitleFromCache();
        if (TextUtils.isEmpty(title)) {
            title = getTitleFromInfo();
        }
        return title;
    }

    private String getTitleFromCache() {
        return WifiStickerManager.getInstance().getName(getUid(), ssid, security,
                LocationManager.getInstance().getLastLocation());
    }

    private String getTitleFromInfo() {
        String title = null;
        ApDetail info = getInfo();
        if (info != null) {
            title = info.getMark();
        }
        return title;
    }

    public String getSummary() {
        return WifiStickerManager.getInstance().getSummary(getUid(), ssid, security,
                LocationManager.getInstance().getLastLocation());
    }

    public CommentLevel getCommentLevel() {
        // Falls back to the ApDetail comment only when the sticker lookup gives NONE.
        CommentLevel level = CommentLevel.NONE;
        level = WifiStickerManager.getInstance().getLevel(getUid(), ssid, security,
                LocationManager.getInstance().getLastLocation());
        if (level == CommentLevel.NONE) {
            ApDetail info = getInfo();
            if (info != null) {
                level = info.getComment();
            }
        }
        return level;
    }

    public ApDetail getInfo() {
        return WifiStickerManager.getInstance().getSticker(getUid());
    }

    public String getBssid() {
        return bssid;
    }

    /**
     * 检测当前AP的BSSID是否存在于OUI数据库中。
     */
    public boolean isBssidKnown() {
        // The OUI database is queried once per instance; later BSSID changes from updateFromScan
        // or updateFromWifiInfo do not reset the cached answer.
        if (knownBssidState == INVALID_VALUE) {
            knownBssidState = (OuiDbManager.getInstance().isKnownBssid(bssid)) ? 1 : 0;
        }
        return knownBssidState == 0 ? false : true;
    }

    public String getSsid() {
        return ssid;
    }

    public int getNetworkId() {
        return networkId;
    }

    /**
     * The saved configuration's priority, 0 without one.
     */
    public int getPriority() {
        return config != null ? config.priority : 0;
    }

    public SecurityType getApType() {
        return apType;
    }

    public WifiConfiguration getConfig() {
        return config;
    }

    public WifiInfo getWifiInfo() {
        return wifiInfo;
    }

    public NetworkInfo.DetailedState getDetailedState() {
        return detailedState;
    }

    public WpaType getWpaType() {
        return wpaType;
    }

    /**
     * Returns disable reason from the supplicant configuration. May return null
     * if there's no reason or configuration.
     */
    public Integer getDisabledReasonCode() {
        // A reason is reported only for a saved config marked DISABLED while no connection state
        // is tracked (detailedState null).
        return (config != null && detailedState == null
                && config.status == WifiConfiguration.Status.DISABLED) ? PasswordValidator
                .getDisableReason(config) : null;
    }

    /**
     * Returns disable reason string from the supplicant configuration. May
     * return null if there's no reason or configuration.
     */
    public String getDisabledReason() {
        Integer code = getDisabledReasonCode();

        if (code == null) {
            return null;
        }

        final int reason = code;
        final String[] reasons = ResourceUtils.getStringArray(R.array.wifi_disabled_reasons);
        // Codes outside 1..length-1, including 0 and negatives, fall back to the first entry; e.g.
        // with four entries, code 2 gives reasons[2] and code 7 gives reasons[0].
        final String str = (reason > 0 && reason < reasons.length) ? reasons[reason] : reasons[0];
        return str;
    }

    public boolean isSameNetwork(AccessPoint another) {
        if ((another == null) || (ssid == null)) {
            return false;
        }
        // BSSID is ignored, so different radios of one network count as the same network.
        return ssid.equals(another.getSsid()) && (this.security == another.security);
    }

    public String getKey() {
        // For SSID Home with PSK security the key is "Home_2"; null when the SSID is empty or
        // null.
        if (TextUtils.isEmpty(ssid)) {
            return null;
        }
        return ssid + "_" + security;
    }

    public boolean isConnectingOrConnected() {
        return detailedState == NetworkInfo.DetailedState.CONNECTED
                || detailedState == NetworkInfo.DetailedState.CONNECTING
                || detailedState == NetworkInfo.DetailedState.AUTHENTICATING
                || detailedState == NetworkInfo.DetailedState.OBTAINING_IPADDR;
    }

    /**
     * Return whether the access point is connected currently.
     * 
     * @return true if it is connected.
     */
    public boolean isConnected() {
        // Requires a saved network id as well as CONNECTED, unlike isConnectingOrConnected, which
        // checks the state alone.
        return hasNetworkId() && detailedState == NetworkInfo.DetailedState.CONNECTED;
    }

    /**
     * Return whether the wifi access point has a known network id or not.
     * 
     * @return true if it has a known network id.
     */
    public boolean hasNetworkId() {
        return isValidNetworkId(networkId);
    }

    /**
     * Return whether the access point is an open network.
     * 
     * @return true if it is an open network.
     */
    public boolean isOpen() {
        return security == SECURITY_OPEN;
    }

    /**
     * Return whether the access point has WPS.
     * 
     * @return true if the access point has WPS.
     */
    public boolean hasWps() {
        return wps;
    }

    /**
     * Return whether the access point has wifi configuration.
     * 
     * @return true if the access point has wifi configuration.
     */
    public boolean hasConfig() {
        return config != null;
    }

    /**
     * Return whether the access point has been remembered or no.
     * 
     * @return true if it is saved or named, or has password info.
     */
    public boolean isRemembered() {
        // True for a saved network, one with a non-empty sticker summary, or one whose ApDetail
        // says the password is known; every check except the network id queries
        // WifiStickerManager.
        return isSavedOrNamed() || hasPasswordInfo();
    }

    public boolean isSavedOrNamed() {
        return hasNetworkId() || !TextUtils.isEmpty(getSummary());
    }

    /**
     * Return whether the access point has password info or no.
     * 
     * @return true if has password info.
     */
    public boolean hasPasswordInfo() {
        final ApDetail info = getInfo();
        return info != null && info.isPasswordKnown();
    }

    public boolean hasPortalCredentials() {
        boolean hasCredentials = false;
        // Portal accounts are looked up by SSID only for secured categories, and count only when
        // both username and password are non-empty.
        if (isSecuredType()) {
            final PortalAccount account = PortalAccountStore.getInstance().findAccount(getSsid());
            if (account != null && !TextUtils.isEmpty(account.getUsername())
                    && !TextUtils.isEmpty(account.getPassword())) {
                hasCredentials = true;
            }
        }
        return hasCredentials;
    }

    public boolean shouldShowPortal() {
        // && binds tighter than ||, so this reads: (portal credentials, or a non-open, unsaved,
        // unnamed network with a known password) and signal above 30 of 100.
        return (hasPortalCredentials() || !isOpen() && !isSavedOrNamed() && hasPasswordInfo()) &&
                getSignalLevel() > GOOD_LEVEL;
    }

    public boolean isRecommended() {
        // An unknown level gives a signal of -1, so such a network never passes this check.
        return !isOpen() && isRemembered() && getSignalLevel() > GOOD_LEVEL;
    }

    public boolean isRecommendedOpen() {
        return !isOpen() && isSavedOrNamed() && getSignalLevel() > GOOD_LEVEL;
    }

    public boolean isCmccWebOrEdu() {
        return apType == SecurityType.CMCC_WEB || apType == SecurityType.CMCC_EDU;
    }

    public boolean isCmccEap() {
        return apType == SecurityType.CMCC_EAP;
    }

    public boolean isSecuredType() {
        return apType.isSecured();
    }

    public boolean isSrunAccount() {
        return WifiHelper.contains(ssid, security);
    }

    /**
     * 检测网络的安全性是否确定。
     */
    public boolean isSecurityKnown() {
        // Secured categories count as known; otherwise the ApDetail connectivity value must equal
        // 2, and with no detail the answer is false.
        boolean isKnown = isSecuredType();
        if (!isKnown) {
            ApDetail detail = getInfo();
            if (detail != null) {
                isKnown = detail.getConnectivity() == 2;
            }
        }
        return isKnown;
    }

    /**
     * Return the unique ID of this access point.
     * 
     * @return the ID of this access point.
     */
    public String getUid() {
        // Computed once by AccessPointUid.computeUid and cached; later SSID or BSSID changes do
        // not recompute it, and every sticker lookup keys on this value.
        if (uid == null) {
            uid = AccessPointUid.computeUid(this);
        }
        return uid;
    }

    /**
     * A concise description
     * 
     * @return a concise description
     */
    public String getDescription() {
        String description = ssid;
        // Only the CMCC and SRUN categories change the text, and NORMAL keeps the SSID; for SRUN
        // with a WifiHelper config the SSID is followed by its description formatted by
        // content_in_brackets, otherwise the bare SSID is used.
        switch (apType) {
            case CMCC_WEB:
                description = descriptions[0];
                break;
            case CMCC_EDU:
                description = descriptions[1];
                break;
            case CMCC_EAP:
                description = descriptions[2];
                break;
            case SRUN:
                WifiConfig config = WifiHelper.get(ssid, security);
                description = (config == null ? ssid : ssid
                        + ResourceUtils.getFormattedString(R.string.content_in_brackets,
                                new Object[] {config.description}));
                break;
            default:
                break;
        }
        return description;
    }

    /**
     * Exactly the same as {@link #getDescription()}, unless CMCC* or srun, which
     * is more concise here.
     * 
     * @return a concise description.
     */
    public String getDisplayName() {
        String name = ssid;
        switch (apType) {
            case CMCC_WEB:
                name = names[0];
                break;
            case CMCC_EDU:
                name = names[1];
                break;
            case CMCC_EAP:
                name = names[2];
                break;
            case SRUN:
                WifiConfig config = WifiHelper.get(ssid, security);
                // Unlike getDescription, SRUN shows only the config description and drops the
                // SSID.
                name = (config != null) ? config.description : ssid;
                break;
            default:
                break;
        }
        return name;
    }

    public boolean isAutoConnectCandidate() {
        // Needs a signal of at least 60 of 100, stricter than the GOOD_LEVEL threshold of 30 used
        // for recommendations.
        return isStrongCandidate() && getSignalLevel() >= 60;
    }

    private boolean isStrongCandidate() {
        // Only WEP and PSK networks qualify, and only when the BSSID is in the OUI database, the
        // network is not remembered and it is not a secured category.
        switch (security) {
            case SECURITY_OPEN:
                return false;
            case SECURITY_WEP:
            case SECURITY_PSK:
                return isBssidKnown() && !isRemembered() && !isSecuredType();
        }
        return false;
    }

    public int getSecurityScore() {
        final ApDetail info = getInfo();
        return info != null ? info.getSecurityScore() : -1;
    }

    /**
     * 获取连接速度。
     * 
     * @return 连接速度，如果没有，返回 -1。
     */
    public int getSpeed() {
        final ApDetail detail = getInfo();
        return detail != null ? detail.getSpeed() : INVALID_VALUE;
    }

    @Override
    public String toString() {
        return "[AccessPoint]: SSID=" + ssid + ", Security=" + security + ", BSSID=" + getBssid();
    }

    public int compareWith(AccessPoint other) {
        // Orders stronger signal first, then SSID ascending ignoring case, then higher security
        // class first; e.g. equal levels and same SSID, this PSK (2) against other WEP (1) gives
        // -1, so this sorts first.
        int extraResult = WifiManager.compareSignalLevel(this.getLevel(), other.getLevel());
        if (extraResult == 0) {
            extraResult = this.getSsid().compareToIgnoreCase(other.getSsid());
            if (extraResult == 0) {
                if (other.security < security) {
                    return -1;
                } else if (other.security == security) {
                    return 0;
                } else {
                    return 1;
                }
            } else if (extraResult <= 0) {
                return -1;
            } else {
                return 1;
            }
        } else if (extraResult >= 0) {
            return -1;
        } else {
            return 1;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Wraps the whole state from saveState in one Bundle that carries this class's class
        // loader.
        final Bundle bundle = new Bundle(AccessPoint.class.getClassLoader());
        saveState(bundle);
        dest.writeBundle(bundle);
    }
}
