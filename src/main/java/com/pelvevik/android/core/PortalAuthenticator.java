/*
 * Logs a device onto a captive Wi-Fi portal, and later off it, by probing a fixed outside URL,
 * classifying the page that comes back and following gateway forms until a login page appears.
 * login moves through a chain: requestPage probes, detectPageType classifies, followRedirects
 * rebuilds the gateway URL, requestAuth posts the credentials and parseLoginResult reads the
 * result code from a pipe-separated HTML comment. handleLoginResponse saves the logout URL,
 * parameters and cookie in preferences keyed by network type, and logout reads them back. The
 * cancelled flag and loginState are shared between the worker running login and a caller using
 * tryCancel.
 */
package com.pelvevik.android.core;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import net.htmlparser.jericho.FormFields;
import net.htmlparser.jericho.OutputDocument;
import net.htmlparser.jericho.Source;
import net.htmlparser.jericho.StartTagType;
import net.htmlparser.jericho.Tag;
import net.htmlparser.jericho.TagType;
import net.htmlparser.jericho.Element;
import net.htmlparser.jericho.FormControlType;
import net.htmlparser.jericho.FormField;

import com.pelvevik.android.exception.PortalException;
import com.pelvevik.android.exception.ProtocolException;
import com.pelvevik.android.network.AppInfo;
import com.pelvevik.android.network.HttpRequests;
import com.pelvevik.android.network.LogWriter;
import com.pelvevik.android.network.PortalRequester;
import com.pelvevik.android.network.PrefsUtils;
import com.pelvevik.android.portal.LoginResult;
import com.pelvevik.android.portal.PortalParams;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Holds one session's state: the retry count, the cancel flag, the login stage, the network type
 * last chosen and the portal parameters from the last login reply; a single instance is not
 * synchronised, so cancel and login interact only through the plain cancelled field.
 */
@SuppressWarnings("deprecation")
public class PortalAuthenticator {

    private static final String TAG = "PortalAuthenticator";

    private static final boolean DEBUG = false;

    /**
     * Charset used only by isOnline to decode the probe page body.
     */
    private static final String DEFAULT_HTTP_CHARSET = "gb2312";

    /**
     * Portal replies carry a result line inside an HTML comment whose first two pipe-separated
     * fields are this tag and a marker, so loginReqMarker matches "cmcccs|login_req" and
     * loginResMarker matches "cmcccs|login_res".
     */
    private static final String portalTag = "cmcccs";
    private static final String loginReqMarker = portalTag + "|login_req";
    private static final String loginResMarker = portalTag + "|login_res";
    /**
     * Combined with portalTag and fieldSeparator in parseLogoutResult to give the marker
     * "cmcccs|offline_res".
     */
    private static final String offlineResMarker = "offline_res";
    private static final String fieldSeparator = "|";
    private static final String USER = "USER";
    private static final String PASSWORD = "PWD";
    private static final String actionLogout = "LOGOUT";
    private static final String actionLogin = "LOGIN";

    private static final String attrName = "name";
    private static final String attrValue = "value";

    /**
     * Probe target: getting this page's own content back means the device is already online, while
     * an intercepted request returns a gateway or portal page instead.
     */
    private static final String probeUrl = "http://www.baidu.com";
    private static final String probeHost = "www.baidu.com";
    private static final String paramClientType = "clienttype";
    private static final String paramForceFlag = "forceflag";

    private static final String paramAction = "action";

    public static final String ssidCmccWeb = "CMCC-WEB";
    public static final String ssidCmccEdu = "CMCC-EDU";

    /**
     * Compared with the form's name attribute, not its id, when parseLoginForm is called with
     * includeId set.
     */
    private static final String loginFormId = "loginform";

    /**
     * Page classes returned by detectPageType; login dispatches on them in its switch.
     */
    private static final int pagePortal = 0;
    private static final int pageAc = 1;
    private static final int pageUnknown = 2;
    private static final int pageEmpty = 3;
    private static final int pageInvalidAc = 4;
    private static final int pageBusPortal = 5;
    private static final int pageBaidu = 6;

    /**
     * Zero means success; the negative codes are produced here, while positive codes pass through
     * unchanged from the portal's result field.
     */
    public static final int resultSuccessCode = 0;
    private static final int resultOk = 0;
    public static final int resultError = -1;
    public static final int resultCancelled = -2;
    public static final int resultAlreadyOnline = -3;
    public static final int resultFailed = -4;
    public static final int resultParseError = -5;
    /**
     * 登录失败，在线帐号和登录帐号不一致
     */
    public static final int resultDifferentAccount = -6;
    /**
     * 登录失败，无效的网关页面
     */
    public static final int resultInvalidPortal = -7;
    public static final int resultNoData = -9;
    public static final int resultUnsupportedNet = -10;
    public static final int resultInvalidCode = -11;

    public static final String keyResultDesc = "key_result_desc";

    /**
     * Used as the number of attempts, not extra retries, by requestPage, sendLoginRequest and
     * sendLogoutRequest.
     */
    private static final int defaultRetries = 3;

    private static final String keyWlanUserIp = "key_wlan_user_ip";

    private static final String keyLastLoginAccount = "key_last_login_account";
    private static final String keyLastLoginPassword = "key_last_login_password";
    private static final String keyLoginSelectedNettype = "key_login_selected_nettype";

    private static final String keyChangePasswordUrl = "key_change_password_url";
    // 产品中心url
    private static final String keyProductUrl = "key_product_url";
    // 自助中心url
    private static final String keySelfHelpUrl = "key_self_help_url";

    /**
     * These three keys are read and written through the keyed preference helpers with the network
     * type as the key, so each network type keeps its own logout data.
     */
    private static final String keyLogoutCookie = "key_logout_cookie";
    private static final String keyLogoutUrl = "key_logout_url";
    private static final String keyLogoutParam = "key_logout_param";

    private final Context context;
    private final WifiManager wifiManager;
    private final String clientInfo;

    /**
     * A value of zero or less means the request loops never run and return an empty LoginResult.
     */
    private int retryCount = defaultRetries;
    /**
     * Once set by tryCancel it stays set until resetCancel is called; login does not clear it, so
     * a caller must reset it before starting another login.
     */
    private boolean cancelled = false;

    // Current login state
    private int loginState = 0;

    /**
     * Holds the chosen network type, not the SSID the Wi-Fi manager reports, and is appended as
     * the ssid parameter in buildRedirectUrl.
     */
    private String lastSsid;

    /**
     * Filled by parseLoginResult with the eight login_res fields and by handleLoginResponse with
     * the logout form, then read back through getParams.
     */
    private PortalParams acInfo;

    /**
     * Keeps the application context so the instance does not hold on to the caller's context;
     * clientInfo becomes "UE,Android," plus the app version name and is sent as the clienttype
     * parameter.
     */
    public PortalAuthenticator(Context context) {
        this.context = context.getApplicationContext();
        wifiManager = (WifiManager) this.context.getSystemService(Context.WIFI_SERVICE);

        clientInfo = "UE,Android," + AppInfo.getVersionName(context);

        acInfo = new PortalParams();

        disableKeepAlive();
    }

    /**
     * On API levels below 8 the keep-alive property is set process-wide, so every
     * HttpURLConnection in the app stops reusing connections, not just this class's.
     */
    private void disableKeepAlive() {
        if (Build.VERSION.SDK_INT < 8) {
            System.setProperty("http.keepAlive", "false");
        }
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void setRetryCount(int count) {
        retryCount = count;
    }

    /**
     * Returns 0 or a positive portal code from requestAuth, or one of the negative result
     * constants; stage is 0 until an AC page is seen and 1 after, and that value is passed to
     * ResultState so failures record how far login got.
     */
    public int login(String nettype, String username, String password, boolean isForced) {
        int result = resultParseError;
        int stage = 0;
        loginState = 0;

        // Only the two network types declared above are accepted; any other value returns before
        // Wi-Fi state or preferences are touched.
        if (!ssidCmccWeb.equals(nettype) && !ssidCmccEdu.equals(nettype)) {
            return resultUnsupportedNet;
        }

        LogWriter.log("login");
        // With Wi-Fi off or in transition, login stops with resultFailed after storing an empty
        // stage-0 result.
        int wifiState = wifiManager.getWifiState();
        if (wifiState != WifiManager.WIFI_STATE_ENABLED) {
            ResultState.store(stage, 0, 0, "");
            return resultFailed;
        }

        int rssi = wifiManager.getConnectionInfo().getRssi();
        String ssid = wifiManager.getConnectionInfo().getSSID();
        LogWriter.log("RSSI:" + rssi);
        LogWriter.log("SSID:" + ssid);
        // 返回码
        // -2: 终止
        // -3: 已经在线
        // -4: 失败
        // -6: 帐号不一致
        // -7: portal error
        // -10: 无效的校园网

        ResultState.clear();
        // The result description is cleared here so a later read does not show text left over from
        // an earlier attempt; parseLoginResult refills it from the portal reply.
        PrefsUtils.saveString(context, keyResultDesc, "");
        PrefsUtils.writeString(context, keyLoginSelectedNettype, nettype);
        lastSsid = nettype;

        // requestPage sets success only when the user cancels during probing, so a successful
        // probe result here always means cancelled.
        LoginResult probeResult = requestBaiduPage();
        if (probeResult.isSuccess()) {
            return resultCancelled;
        }
        int pageType = detectPageType(probeResult.getTitle());
        // A bus-group portal needs PortalRequester to answer it first; the outside URL is then
        // probed once more and the second page is classified from scratch, so it may turn out to
        // be an AC page, the login page or something else.
        if (pageType == pageBusPortal) {
            if (isCancelled()) {
                return resultCancelled;
            }
            PortalRequester.sendPortalRequests(probeResult);

            if (isCancelled()) {
                return resultCancelled;
            }

            probeResult = requestBaiduPage();
            pageType = detectPageType(probeResult.getTitle());
        }

        // An AC page holds only hidden gateway fields; followRedirects turns them into the real
        // portal URL and returns the page found there, which is classified again below.
        if (pageType == pageAc) {
            stage = 1;
            if (isCancelled()) {
                return resultCancelled;
            }
            probeResult = followRedirects(probeResult.getTitle());
            pageType = detectPageType(probeResult.getTitle());
        }

        // pageAc reaching this switch means followRedirects gave up after too many AC pages, and
        // login falls through with the initial resultParseError.
        switch (pageType) {
            case pagePortal:
                if (isCancelled()) {
                    return resultCancelled;
                }
                // The probe result's body is passed as the cookie argument of requestAuth.
                return requestAuth(username, password, probeResult.getTitle(),
                        probeResult.getBody(), nettype, isForced);
            case pageAc:
                break;
            // Being online already is split into two outcomes by comparing the given credentials
            // with those saved on the last successful login.
            case pageBaidu:
                if (isSameAccount(username, password)) {
                    result = resultAlreadyOnline;
                } else {
                    result = resultDifferentAccount;
                    LogWriter.log("Already online with a different account, login failed.");
                }
                break;
            // Pages that mention the gateway field names but lack the three hidden inputs isAcPage
            // requires end up here, with result left at resultParseError.
            case pageInvalidAc:
                LogWriter.log("Invalid AC page: \r\n " + probeResult.getTitle());
                ResultState.store(stage, 5, -1, probeResult.getTitle());
                break;
            case pageUnknown:
                if (probeResult.hasError()) {
                    LogWriter.log("Exception when request guide page, " + probeResult.getError());
                }
                // checkProbeResult compares the result's message with the probe host name, so the
                // returned code is resultAlreadyOnline, resultDifferentAccount or
                // resultInvalidPortal, and that code is also written into the stored description.
                result = checkProbeResult(probeResult.getMessage(), username, password);
                ResultState.store(stage, 5, -1, "Http Response Code is:" + result);
                break;
            // An empty page means the probe returned no title at all, either because a request
            // threw or because the server sent nothing usable.
            case pageEmpty:
                LogWriter.log("Failed to get guide page.");
                if (probeResult.hasError()) {
                    Exception exception = probeResult.getError();
                    String stackTrace = Log.getStackTraceString(exception);
                    LogWriter.log("Exception when request guide : " + stackTrace);
                    // Order matters: MalformedURLException and SocketTimeoutException are both
                    // IOException subclasses, so they must be tested before the IOException branch
                    // or they would be stored under its code.
                    if (exception instanceof MalformedURLException) {
                        // 无效的网关地址
                        ResultState.store(stage, 4, 1, "");
                    } else if (exception instanceof SocketTimeoutException) {
                        // 连接服务器超时
                        ResultState.store(stage, 4, -1001, "");
                        result = resultError;
                    } else if (exception instanceof ProtocolException) {
                        ResultState.store(stage, 4, -1007, "");
                    } else if (exception instanceof IOException) {
                        // 连接服务器失败
                        ResultState.store(stage, 4, 2, "");
                        result = resultError;
                    } else if (exception instanceof NullPointerException) {
                        ResultState.store(stage, 4, 3, "");
                    } else {
                        ResultState.store(stage, 4, 4, "");
                        result = resultFailed;
                    }
                } else {
                    // With no exception, an HTTP 200 with empty content gives resultError, while
                    // any other status keeps resultParseError; the status itself is stored either
                    // way.
                    int code = probeResult.getStatus();
                    if (code == HttpURLConnection.HTTP_OK) {
                        result = resultError;
                    }
                    ResultState.store(stage, 8, code, "");
                }
                break;
            default:
                result = resultError;
                break;
        }

        LogWriter.log("Login result code is: " + result);

        return result;
    }

    /**
     * Returns resultAlreadyOnline or resultDifferentAccount only when host equals the probe host
     * ignoring case; any other value, including null, gives resultInvalidPortal.
     */
    private int checkProbeResult(String host, String username, String password) {
        int result = resultFailed;

        if (probeHost.equalsIgnoreCase(host)) {
            if (isSameAccount(username, password)) {
                LogWriter.log("Already onLine.");
                result = resultAlreadyOnline;
            } else {
                result = resultDifferentAccount;
                LogWriter.log("Already online with a different account, login failed.");
            }
        } else {
            LogWriter.log("Invalid portal.");
            result = resultInvalidPortal;
        }

        return result;
    }

    /**
     * Plain substring test, so any page that mentions the probe host anywhere counts, which is why
     * detectPageType checks it last.
     */
    private boolean isBaiduPage(String text) {
        return text != null && text.contains("www.baidu.com");
    }

    /**
     * Matches on text alone; detectPageType only reaches it after isAcPage has failed, so it
     * catches pages naming the gateway fields without the required hidden inputs.
     */
    private boolean isInvalidAcPage(String title) {
        return title != null
                && title.contains("wlanacname")
                && title.contains("wlanuserip");
    }

    /**
     * Compares against the credentials handleLoginResponse saved after the last login that had a
     * non-zero IP address.
     */
    private boolean isSameAccount(String username, String password) {
        String lastLog = PrefsUtils.readString(context, keyLastLoginAccount);
        String lastPwd = PrefsUtils.readString(context, keyLastLoginPassword);

        return lastLog.equals(username) && lastPwd.equals(password);
    }

    /**
     * Makes up to retryCount GET attempts and stops at the first reply with a non-null title;
     * otherwise it returns the last failed result, or an empty LoginResult when retryCount is not
     * positive.
     */
    private LoginResult requestPage(String url) {
        LoginResult result = new LoginResult();
        int i = 0;
        while (i < retryCount) {
            result = HttpRequests.get(url);

            String title = result.getTitle();
            if (title != null) {
                break;
            }

            if (result.hasError()) {
                Exception e = result.getError();
                LogWriter.log("Exception when request guide page: "
                        + Log.getStackTraceString(e));
            }

            // Cancellation is checked only after a failed attempt, so a reply with a title is
            // returned even if cancel arrived meanwhile; a cancelled result is marked successful,
            // which login treats as cancelled.
            if (isCancelled()) {
                result.setSuccess(true);
                LogWriter.log("Cancelled before parsing guide page.");
                result.setResultCode(resultCancelled);
                break;
            }

            i++;
        }

        return result;
    }

    private LoginResult requestBaiduPage() {
        return requestPage(probeUrl);
    }

    /**
     * Only IOException and its subclasses count as network errors; getFailureCode and requestAuth
     * map these to resultError and other exceptions to resultFailed.
     */
    private boolean isNetworkException(Exception e) {
        return (e instanceof IOException);
    }

    /**
     * Sends the logout form saved by the last successful login for the saved network type; stage
     * 100 is passed to ResultState for every logout failure, and the return follows the same codes
     * as login.
     */
    public int logout() {
        PrefsUtils.saveString(context, keyResultDesc, "");
        String nettype = PrefsUtils.readString(context, keyLoginSelectedNettype);
        // URL and parameters default to an empty string and the cookie to null when nothing was
        // saved for this network type.
        String url = PrefsUtils.readKeyedString(context, keyLogoutUrl, "", nettype);
        String params = PrefsUtils.readKeyedString(context, keyLogoutParam, "", nettype);
        String cookie = PrefsUtils.readKeyedString(context, keyLogoutCookie, null, nettype);
        int failureCode = 100;

        ResultState.clear();
        // Without a saved URL no request is made; this happens when no login has completed with a
        // non-zero IP and a parseable reply.
        if (TextUtils.isEmpty(url)) {
            LogWriter.log("Logout failed because the logout URL not exist.");
            ResultState.store(failureCode, 3, 0, "");
            LogWriter.log("Logout result code:" + resultFailed);
            return resultFailed;
        }

        LoginResult result = sendLogoutRequest(url, params, cookie, nettype);
        int responseCode = result.getStatus();
        // On any 5xx status the result depends on a fresh online check: still online gives a
        // failure code from getFailureCode, otherwise logout counts as done and 0 is returned.
        if (responseCode >= 500 && responseCode < 600) {
            ResultState.store(failureCode, 8, responseCode, "");
            LogWriter.log("Logout request http response is:" + responseCode);
            if (isOnline()) {
                responseCode = getFailureCode(result);
                LogWriter.log("Logout result code:" + responseCode);
                return responseCode;
            }
            LogWriter.log("Logout result code:0");
            return 0;
        }

        String title = result.getTitle();
        // No title means no usable page; the stored detail separates a timeout, the app's own
        // ProtocolException, any other exception and a reply with no exception.
        if (TextUtils.isEmpty(title)) {
            responseCode = getFailureCode(result);
            LogWriter.log("Logout result code:" + responseCode);
            if (result.hasError()) {
                Exception e = result.getError();
                if (e instanceof SocketTimeoutException) {
                    ResultState.store(failureCode, 4, -1001, "");
                } else if (e instanceof ProtocolException) {
                    ResultState.store(failureCode, 4, -1007, "");
                } else {
                    ResultState.store(failureCode, 4, 2, "");
                }
            } else {
                ResultState.store(failureCode, 5, -1, "");
            }

            return responseCode;
        }

        // Positive portal codes are stored offset by 2000, so a portal code of 5 is recorded as
        // 2005, keeping them apart from the login codes offset by 1000 in requestAuth.
        responseCode = parseLogoutResult(title);
        LogWriter.log("Logout result code:" + responseCode);
        if (responseCode > 0) {
            ResultState.store(failureCode, 7, responseCode + 2000, "");
        }
        return responseCode;
    }

    /**
     * Returns false and leaves the flag alone once requestAuth has set loginState to 3, that is
     * after the credentials are about to be posted; before that it sets the flag, which later
     * checks in login and the request loops read.
     */
    public boolean tryCancel() {
        boolean result = true;
        if (loginState == 3) {
            result = false;
        } else {
            cancelled = true;
        }
        return result;
    }

    /**
     * Must be called before a new login or logout attempt after a cancel, since nothing else
     * clears the flag.
     */
    public void resetCancel() {
        cancelled = false;
    }

    private boolean isCancelled() {
        return cancelled;
    }

    private boolean isLoginRequestPage(String title) {
        return title != null && title.contains(loginReqMarker);
    }

    /**
     * Each turn parses the hidden fields of the current AC page, builds the portal URL, fetches it
     * and stops at the first page that is not another AC page; after ten AC pages in a row the
     * last fetched result is returned.
     */
    private LoginResult followRedirects(String text) {
        // 跟随重定向
        loginState = 0;
        LoginResult result = new LoginResult();
        result.setResultCode(resultParseError);
        int retries = 0;
        // Ten turns bound redirect loops between gateways.
        int maxRetries = 10;
        while (retries < maxRetries) {
            String redirect = null;
            try {
                redirect = parseRedirectUrl(text);
            } catch (PortalException e) {
                LogWriter.log("Parse redirect location failed:\r\n"
                        + Log.getStackTraceString(e));
                LogWriter.log(text);
                result.setError(e);
                result.setResultCode(resultParseError);
                ResultState.store(0, 5, -1, text);
                return result;
            }

            LogWriter.log("AC Redirect URL: " + redirect);

            // Fetched once with no retry loop, unlike requestPage; a failed fetch has a null
            // title, which isAcPage rejects, so that result is returned at once.
            result = HttpRequests.get(redirect);

            if (isCancelled()) {
                result.setSuccess(true);
                result.setResultCode(resultCancelled);
                LogWriter.log("Cancelled when processing redirect page");
                return result;
            }

            text = result.getTitle();
            // Only another AC page continues the loop, and its title becomes the input for the
            // next parseRedirectUrl.
            if (isAcPage(text)) {
                retries++;
                continue;
            }
            return result;
        }

        // Reached only after ten consecutive AC pages; the returned result is the last AC page, so
        // login then classifies it as pageAc again.
        ResultState.store(0, -1007, 0, "");
        LogWriter.log("Too many AC redirects");
        return result;
    }

    /**
     * Without an exception the code is resultError; with one, network exceptions keep resultError
     * and anything else gives resultFailed.
     */
    private int getFailureCode(LoginResult result) {
        int code = resultError;
        if (result != null && result.hasError()) {
            String stackTrace = Log.getStackTraceString(result.getError());
            LogWriter.log("Exception when request auth:\r\n" + stackTrace);
            if (!isNetworkException(result.getError()))
                code = resultFailed;
        }
        return code;
    }

    /**
     * A null page returns a null URL rather than throwing, and the following HttpRequests.get is
     * then called with null.
     */
    private String parseRedirectUrl(String text) throws PortalException {
        if (text == null) {
            return null;
        }

        // Comments are stripped first so commented-out inputs on the gateway page cannot supply
        // redirect parameters.
        String html = normalizePage(text);
        return buildRedirectUrl(html);
    }

    /**
     * Merges the inputs of all forms on the page, so a name seen in a later form overrides the
     * earlier one; a missing or empty portalurl, wlanacname or wlanuserip throws PortalException,
     * which followRedirects turns into resultParseError.
     */
    private String buildRedirectUrl(String html) throws PortalException {
        String portalUrl;
        String acName;
        String userIp;

        Map<String, String> params = parseLoginForm(html, false);

        if (params == null || params.isEmpty()) {
            throw new PortalException("Redirect params do not exist.");
        }

        portalUrl = params.get("portalurl");
        acName = params.get("wlanacname");
        userIp = params.get("wlanuserip");

        if (TextUtils.isEmpty(portalUrl)) {
            throw new PortalException("Redirect param: 'portalurl' not found.");
        }

        if (TextUtils.isEmpty(acName)) {
            throw new PortalException("Redirect param: 'wlanacname' not found.");
        }

        if (TextUtils.isEmpty(userIp)) {
            throw new PortalException("Redirect param: 'wlanuserip' not found.");
        }

        StringBuilder builder = new StringBuilder(portalUrl);

        builder.append("?");
        builder.append("wlanacname").append("=").append(acName);
        builder.append("&");
        builder.append("wlanuserip").append("=").append(userIp);
        builder.append("&");

        // Always add ssid param
        builder.append("ssid").append("=");
        if (!TextUtils.isEmpty(lastSsid)) {
            builder.append(lastSsid);
        }

        return builder.toString();
    }

    /**
     * Uses the Jericho parser to remove every HTML comment tag and rebuild the text; null or empty
     * input is returned unchanged.
     */
    private String normalizePage(String html) {
        if (!TextUtils.isEmpty(html)) {
            final Source parser = new Source(html);
            final OutputDocument stringify = new OutputDocument(parser);
            final List<Tag> nodes = parser.getAllTags((TagType) StartTagType.COMMENT);
            for (Tag node : nodes) {
                stringify.remove(node);
            }
            html = stringify.toString();
        }

        return html;
    }

    /**
     * The checks run in a fixed order and the first match wins, so a page holding the login_req
     * marker is a portal page even if it also names the probe host or gateway fields.
     */
    private int detectPageType(String text) {
        LogWriter.log("Start checking page type...");

        int result = pageEmpty;

        if (TextUtils.isEmpty(text)) {
            LogWriter.log("Page is null.");
            return result;
        }

        // The portal login page is recognised only by the login_req marker that parseIdentifiers
        // later reads from its comments.
        if (isLoginRequestPage(text)) {
            LogWriter.log("Page is portal.");
            result = pagePortal;
        } else if (isBusPortalPage(text)) {
            LogWriter.log("Page is beijing bus portal.");
            result = pageBusPortal;
        } else if (isAcPage(text)) {
            LogWriter.log("Page is AC page.");
            result = pageAc;
        } else if (isInvalidAcPage(text)) {
            LogWriter.log("Page is invalid AC page.");
            LogWriter.log(text);
            result = pageInvalidAc;
        } else if (isBaiduPage(text)) {
            LogWriter.log("Page is baidu page.");
            result = pageBaidu;
        } else {
            LogWriter.log("Non-ewalk page: " + text);
            result = pageUnknown;
        }

        return result;
    }

    /**
     * Recognised by any of three fixed substrings in the page text.
     */
    private boolean isBusPortalPage(String text) {
        return text != null
                && (text.contains("bus-group") || text.contains("cgi-bin/setportal")
                        || text.contains("gongjiao"));
    }

    private boolean isHiddenInput(FormField input) {
        return FormControlType.HIDDEN.equals(input.getFormControl().getFormControlType());
    }

    /**
     * True only when hidden inputs named wlanacname, portalurl and wlanuserip (any case) are all
     * present and portalurl's first value is non-empty; a later field with the same name resets
     * its flag, so the result depends on the order of the fields.
     */
    private boolean isAcPage(String text) {
        if (text != null) {
            final Source parser = new Source(text);
            final FormFields inputs = parser.getFormFields();
            if (inputs == null || inputs.isEmpty()) {
                LogWriter.log("The input list is null when checking AC page.");
                return false;
            }

            boolean hasWlanAcName = false;
            boolean hasPortalUrl = false;
            boolean hasWlanUserIp = false;

            for (final FormField input : inputs) {
                String attr = input.getName();

                if ("wlanacname".equalsIgnoreCase(attr)) {
                    hasWlanAcName = isHiddenInput(input);
                } else if ("portalurl".equalsIgnoreCase(attr)) {
                    List<String> portalUrl = input.getValues();
                    if (isHiddenInput(input) && (portalUrl != null && portalUrl.size() > 0
                            && !TextUtils.isEmpty(portalUrl.get(0)))) {
                        hasPortalUrl = true;
                    } else {
                        hasPortalUrl = false;
                    }
                } else if ("wlanuserip".equalsIgnoreCase(attr)) {
                    hasWlanUserIp = isHiddenInput(input);
                }

                // Returns as soon as all three flags are true, so later fields cannot undo a match
                // once it is made.
                if (hasWlanAcName && hasPortalUrl && hasWlanUserIp) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Returns eight strings for the first HTML comment that contains field and splits into two to
     * eight pipe-separated parts; missing parts are empty strings, so for
     * "<!--cmcccs|login_res|0|ok-->" the result is ["cmcccs","login_res","0","ok","","","",""].
     */
    private String[] parseIdentifiers(String text, String field) {
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(field)) {
            return null;
        }

        final Source parser = new Source(text);
        final List<Tag> comments = parser.getAllTags((TagType) StartTagType.COMMENT);
        if (comments == null || comments.isEmpty()) {
            return null;
        }

        int length = comments.size();
        for (int i = 0; i < length; i++) {
            Tag comment = comments.get(i);
            String content = comment.toString();
            // Seven characters is the length of the empty comment "<!---->", so only comments with
            // content past the delimiters are split.
            if (!content.contains(field) || content.length() <= 7) {
                continue;
            }
            // Strip the comment delimiters "<!--" and "-->"
            content = content.substring(4, content.length() - 3).trim();
            // The separator is escaped because split takes a regular expression, where an
            // unescaped pipe would split between every character.
            String[] fields = content.split("\\" + fieldSeparator);

            // A single part means no separator was found; more than eight would not fit the fixed
            // result array, so such comments are skipped and the next one is tried.
            if (fields.length <= 1 || fields.length > 8) {
                continue;
            }

            // Every slot starts as an empty string so callers can index 0 to 7 without null
            // checks, and blank parts stay empty after trimming is skipped.
            String[] results = new String[8];

            results[0] = "";
            results[1] = "";
            results[2] = "";
            results[3] = "";
            results[4] = "";
            results[5] = "";
            results[6] = "";
            results[7] = "";
            for (int j = 0; j < fields.length; j++) {
                if (!TextUtils.isEmpty(fields[j])) {
                    results[j] = fields[j].trim();
                }
            }

            return results;
        }
        return null;
    }

    /**
     * With includeId only the first form named "loginform" is parsed, and no such form gives null;
     * without it the inputs of all forms are merged into one map, and an empty merge gives null.
     */
    private Map<String, String> parseLoginForm(String html, boolean includeId) {
        if (TextUtils.isEmpty(html)) {
            return null;
        }
        final Source parser = new Source(html);
        final List<Element> forms = parser.getAllElements("form");
        if (forms == null || forms.isEmpty()) {
            return null;
        }

        int length = forms.size();

        Map<String, String> results = null;
        if (includeId) {
            for (Element form : forms) {
                String id = form.getAttributeValue("name");
                if (loginFormId.equals(id)) {
                    results = parseForm(form);
                    return results;
                }
            }
            return null;
        }

        // Later forms overwrite earlier keys, including the action key that parseForm always adds.
        results = new HashMap<String, String>();
        for (int i = 0; i < length; i++) {
            Map<String, String> result = parseForm(forms.get(i));
            if (result != null) {
                results.putAll(result);
            }
        }

        return results.size() > 0 ? results : null;
    }

    /**
     * The form's action attribute is stored under the key "action", even when it is null, so the
     * map is never empty for a non-null form.
     */
    private Map<String, String> parseForm(Element form) {
        if (form == null) {
            return null;
        }

        Map<String, String> results = new HashMap<String, String>();

        String action = form.getAttributeValue(paramAction);
        results.put(paramAction, action);

        List<Element> inputs = form.getAllElements("input");
        if (inputs != null && !inputs.isEmpty()) {
            for (Element input : inputs) {
                String name = input.getAttributeValue(attrName);
                String value = input.getAttributeValue(attrValue);
                // Inputs missing a name or a value attribute are skipped; both are trimmed, and a
                // repeated name keeps the last value.
                if (name != null && value != null) {
                    name = name.trim();
                    value = value.trim();
                    results.put(name, value);
                }
            }
        }

        return results;
    }

    /**
     * The portal page must pass four checks in turn: the login_req comment, a form named
     * loginform, a non-empty action URL and non-empty parameters; each failure stores its own
     * detail code (-3, -5, -6, -7) at stage 1.
     */
    private int requestAuth(String userName, String password, String portalPage, String cookie,
            String nettype, boolean isForced) {
        LogWriter.log("Start request auth.");

        int stage = 1;

        int result = 0;

        // The identifiers are kept so handleLoginResponse can fill blank fields of the login reply
        // from the login_req comment.
        String[] identifiers = parseIdentifiers(portalPage, loginReqMarker);
        if (identifiers == null) {
            LogWriter.log("Parse identifiers failed.");
            ResultState.store(stage, 5, -3, portalPage);
            result = resultFailed;
            return result;
        }

        // This form's action is the login URL, and its other inputs are copied into the POST body
        // by buildLoginParams.
        Map<String, String> form = parseLoginForm(portalPage, true);
        if (form == null || form.isEmpty()) {
            LogWriter.log("Loginform not exist.");
            ResultState.store(stage, 5, -5, portalPage);
            result = resultInvalidPortal;
            return result;
        }

        String url = form.get(paramAction);
        if (TextUtils.isEmpty(url)) {
            LogWriter.log("Login URL is null or empty.");
            ResultState.store(stage, 5, -6, portalPage);
            result = resultInvalidPortal;
            return result;
        }
        url = url.trim();

        String params = buildLoginParams(userName, password, nettype, form, isForced);
        if (TextUtils.isEmpty(params)) {
            LogWriter.log("Login params is null or empty.");
            ResultState.store(stage, 5, -7, portalPage);
            result = resultInvalidPortal;
            return result;
        }

        // From here on tryCancel refuses, since the credentials are about to be sent; the flag is
        // not reset to 0 within this method.
        loginState = 3;
        LogWriter.log("send login request: " + url);

        LoginResult loginResult = sendLoginRequest(url, params, cookie);
        String title = loginResult.getTitle();

        if (title != null) {
            // A portal code of 0 means success, a positive portal code is stored offset by 1000 at
            // stage 2, and negative codes from parseLoginResult are returned as they are.
            result = parseLoginResult(2, loginResMarker, title);
            if (result == 0) {
                LogWriter.log("Request auth success");
                WifiInfo info = wifiManager.getConnectionInfo();
                // The reply body replaces the earlier cookie when present, and a missing WifiInfo
                // gives IP 0, which stops the credentials and logout data from being saved.
                handleLoginResponse(title, nettype,
                        loginResult.getBody() == null ? cookie : loginResult.getBody(),
                        userName, url, password, info == null ? 0 : info.getIpAddress(), identifiers);
            } else if (result > 0) {
                ResultState.store(2, 7, result + 1000, title);
            }
        } else {
            LogWriter.log("Request auth failed, response is null.");
            if (loginResult.hasError()) {
                Exception error = loginResult.getError();
                String stackTrace = Log.getStackTraceString(error);
                LogWriter.log("Excetion when request auth:\r\n" + stackTrace);
                // A null title with an exception gives resultError for I/O failures and
                // resultFailed otherwise; without an exception the portal is treated as invalid.
                result = isNetworkException(error) ? resultError : resultFailed;
                ResultState.store(2, 4, loginResult.getStatus(), stackTrace);
            } else {
                // 请求认证失败，无效的portal页面。
                ResultState.store(2, 8, loginResult.getStatus(), "");
                result = resultInvalidPortal;
            }
        }
        return result;
    }

    /**
     * Posts up to retryCount times and stops at the first reply with a title; cancellation is
     * checked before each attempt, so a cancel set before posting stops every request.
     */
    private LoginResult sendLoginRequest(String url, String temp, String cookie) {
        LoginResult result = new LoginResult();
        int i = 0;
        while (i < retryCount) {
            if (isCancelled()) {
                result.setResultCode(resultCancelled);
                LogWriter.log("Cancelled before send login request in requestAuth.");
                break;
            }
            result = HttpRequests.post(url, temp, cookie);
            if (result.getTitle() == null) {
                i++;
            } else {
                break;
            }
        }
        return result;
    }

    /**
     * Saves what logout needs later, and only when the reply holds a form named loginform and the
     * device IP is non-zero; the help, product and password URLs are saved in either case.
     */
    private void handleLoginResponse(String title, String nettype, String cookie,
            String userName, String url, String password, int userIp, String[] identifiers) {
        Map<String, String> form = parseLoginForm(title, true);
        if (form == null) {
            LogWriter.log("Cannot parse logout response.");
            ResultState.store(2, 5, -5, title);
        } else {
            // The reply's form fields are passed to acInfo, whose params array was filled from the
            // login_res comment by parseLoginResult just before this call.
            acInfo.setExtras(form);
            String[] list = acInfo.getParams();

            // When both arrays have the same length, empty reply fields are taken from the
            // matching slot of the login_req comment, so a reply that leaves a URL blank can
            // inherit it from the login page.
            if (identifiers != null && list.length == identifiers.length) {
                int i = 0, len = identifiers.length;
                while (i < len) {
                    if (!TextUtils.isEmpty(identifiers[i]) && "".equals(list[i])) {
                        list[i] = identifiers[i];
                    }
                    i++;
                }
            }

            // Slots 5, 6 and 7 are read without a bounds check, so the params array must hold at
            // least eight entries.
            PrefsUtils.saveString(context, keySelfHelpUrl, list[5]);
            PrefsUtils.saveString(context, keyProductUrl, list[6]);
            PrefsUtils.saveString(context, keyChangePasswordUrl, list[7]);

            // An IP of 0 means the Wi-Fi has no address yet; no credentials or logout data are
            // saved, so logout then has no URL to use.
            if (userIp == 0) {
                LogWriter.log("Network error when login, Ip is 0.");
            } else {
                PrefsUtils.writeInt(context, keyWlanUserIp, userIp);
                PrefsUtils.writeString(context, keyLastLoginAccount, userName);
                PrefsUtils.writeString(context, keyLastLoginPassword, password);

                if (!form.isEmpty()) {
                    // The action is removed so buildLogoutParams does not send it as a parameter;
                    // an empty action makes logout reuse the login URL.
                    String actionUrl = form.remove(paramAction);
                    if (TextUtils.isEmpty(actionUrl)) {
                        LogWriter
                                .log("The logout URL is empty, so login URL will be used as logout URL.");
                        actionUrl = url;
                    }
                    PrefsUtils.writeKeyedString(context, keyLogoutUrl, actionUrl, nettype);
                    String logoutParams = buildLogoutParams(form, nettype);
                    PrefsUtils.writeKeyedString(context, keyLogoutParam, logoutParams, nettype);
                    PrefsUtils.writeKeyedString(context, keyLogoutCookie, cookie, nettype);
                }
            }
        }
    }

    /**
     * Builds "key=value" pairs joined by "&" from the map, which it changes by removing the action
     * and ssid entries, then appends "ssid=" with the network type; an empty actiontype becomes
     * LOGOUT, so {actiontype:"", id:"7"} with "CMCC-EDU" can give
     * "actiontype=LOGOUT&id=7&ssid=CMCC-EDU".
     */
    private String buildLogoutParams(Map<String, String> params, String nettype) {
        StringBuilder builder = new StringBuilder();
        if (params == null || params.isEmpty() || nettype == null) {
            return builder.toString();
        }

        // Done even though handleLoginResponse already removed the action, so the builder is
        // correct for any map it receives.
        params.remove(paramAction);

        // Remove ssid first
        if (params.containsKey("ssid")) {
            params.remove("ssid");
        }

        Iterator<Map.Entry<String, String>> eachParam = params.entrySet().iterator();
        while (eachParam.hasNext()) {
            Map.Entry<String, String> entry = eachParam.next();
            String key = entry.getKey();
            String value = entry.getValue();
            builder.append(key).append("=");
            // A portal that leaves actiontype empty expects the caller to supply the action; the
            // same rule in buildLoginParams supplies LOGIN.
            if ("actiontype".equals(key) && TextUtils.isEmpty(value)) {
                builder.append(actionLogout);
            } else {
                builder.append(value);
            }
            if (eachParam.hasNext()) {
                builder.append("&");
            }
        }
        // ssid is added only when at least one other pair exists, so a map with only action and
        // ssid gives an empty string.
        if (builder.length() > 0) {
            // Add ssid value to params
            builder.append("&").append("ssid").append("=").append(nettype);
        }
        return builder.toString();
    }

    /**
     * Copies the login form, overwrites USER, PWD, ssid and clienttype, adds forceflag=1 only when
     * forced, and joins the result as an unencoded "key=value&..." string in HashMap order, which
     * is unspecified.
     */
    private String buildLoginParams(String userName, String password, String nettype,
            Map<String, String> form, boolean isForced) {
        if (form == null || form.isEmpty()) {
            return null;
        }

        // Working on a copy leaves the caller's form map unchanged; the fixed entries replace any
        // inputs of the same name from the page.
        Map<String, String> params = new HashMap<String, String>();
        params.putAll(form);

        params.put(USER, userName);
        params.put(PASSWORD, password);
        params.put("ssid", nettype);
        params.put(paramClientType, clientInfo);
        if (isForced) {
            params.put(paramForceFlag, "1");
        }

        StringBuilder builder = new StringBuilder();
        StringBuilder logBuilder = new StringBuilder();

        // Two strings are built side by side: the real body and a log copy with the user name and
        // password masked.
        Iterator<Map.Entry<String, String>> eachParam = params.entrySet().iterator();
        while (eachParam.hasNext()) {
            Map.Entry<String, String> entry = eachParam.next();
            String key = entry.getKey();
            String value = entry.getValue();

            // The action is the target URL, already taken by requestAuth, and must not be sent as
            // a field.
            if (paramAction.equals(key)) {
                continue;
            }

            builder.append(key).append("=");
            if ("actiontype".equals(key) && TextUtils.isEmpty(value)) {
                builder.append(actionLogin);
            } else {
                builder.append(value);
            }

            logBuilder.append(key).append("=");
            // Only the USER and PWD values are masked; every other value, including clienttype, is
            // logged in full.
            if (USER.equals(key) || PASSWORD.equals(key)) {
                logBuilder.append("***");
            } else if ("actiontype".equals(key) && TextUtils.isEmpty(value)) {
                logBuilder.append(actionLogin);
            } else {
                logBuilder.append(value);
            }
            if (eachParam.hasNext()) {
                builder.append("&");
                logBuilder.append("&");
            }
        }
        LogWriter.log("Login params: " + logBuilder.toString());

        return builder.toString();
    }

    /**
     * Same retry rule as sendLoginRequest, but with no cancellation check, so a logout cannot be
     * cancelled.
     */
    private LoginResult sendLogoutRequest(String logoutUrl, String logoutParams, String cookie,
            String nettype) {
        LoginResult result = new LoginResult();
        LogWriter.log("logout request: " + logoutUrl + ", OutData is: " + logoutParams);

        int i = 0;
        while (i < retryCount) {
            result = HttpRequests.post(logoutUrl, logoutParams, cookie);
            if (result.getTitle() == null) {
                i++;
            } else {
                break;
            }
        }

        return result;
    }

    /**
     * Reads the result comment marked by field, stores its description in preferences and returns
     * the numeric code in the third part; a missing comment gives resultFailed, an empty code
     * resultInvalidPortal and a non-numeric one resultInvalidCode.
     */
    private int parseLoginResult(int stage, String field, String data) {
        String resCode = "";
        String[] descs = parseIdentifiers(data, field);
        // parseIdentifiers only ever returns eight entries, so the failure case here is the null
        // of a missing or malformed comment.
        if (descs == null || descs.length != 8) {
            LogWriter.log("Exception when parsing login auth result code: cmcccs is illegal");
            ResultState.store(stage, 5, -3, data);
            return resultFailed;
        }

        int code = resultError;
        // Only a login reply updates acInfo; the logout path calls this with the offline_res
        // marker and leaves it unchanged.
        if (loginResMarker.equalsIgnoreCase(field)) {
            acInfo.setParams(descs);
        }
        // With the "<!--cmcccs|login_res|0|ok-->" example, part 2 is "0", so the login counts as a
        // success and "ok" becomes the stored description.
        resCode = descs[2];
        PrefsUtils.saveString(context, keyResultDesc, descs[3]);

        if (TextUtils.isEmpty(resCode)) {
            ResultState.store(stage, 5, -4, data);
            code = resultInvalidPortal;
        } else {
            try {
                code = Integer.parseInt(resCode);
            } catch (NumberFormatException e) {
                LogWriter.log("Invalid response code: " + resCode);
                ResultState.store(stage, 5, -4, data);
                // resultInvalidCode is -11, so it stays apart from both the positive portal codes
                // and the earlier failures.
                code = resultInvalidCode;
            }
        }
        return code;
    }

    // 检测当前网络状态，是否在线
    public boolean isOnline() {
        // Online means a direct GET of the probe URL returns 200 with a body that mentions the
        // probe host; any other status or any exception counts as offline.
        boolean bOnline = false;
        LogWriter.log("check if online");
        HttpURLConnection urlConnection = null;
        InputStream inputStream = null;
        try {
            urlConnection = (HttpURLConnection) new URL(probeUrl).openConnection();
            // Redirects are not followed, so a portal that answers with a 3xx redirect is seen as
            // offline instead of being loaded.
            urlConnection.setInstanceFollowRedirects(false);
            urlConnection.setConnectTimeout(15000);
            urlConnection.setReadTimeout(15000);
            int responseCode = urlConnection.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                inputStream = urlConnection.getInputStream();
                try {
                    // The body is decoded with the fixed charset, which only needs to be good
                    // enough to find the ASCII host name.
                    String result = HttpRequests.readStream(inputStream, DEFAULT_HTTP_CHARSET);
                    if (isBaiduPage(result)) {
                        bOnline = true;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    bOnline = false;
                } finally {
                    inputStream.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        LogWriter.log("The result is: " + bOnline);
        return bOnline;
    }

    /**
     * A logout reply must contain "cmcccs|offline_res"; its result comment is then read with stage
     * 100 like a login reply, and any other page gives resultInvalidPortal.
     */
    private int parseLogoutResult(String result) {
        int code = resultError;

        // Built from the tag, separator and marker so it matches the first two parts of the
        // comment that parseIdentifiers splits.
        String offlineMarker = portalTag + fieldSeparator + offlineResMarker;
        if (result.contains(offlineMarker)) {
            code = parseLoginResult(100, offlineMarker, result);
            if (code != 0) {
                LogWriter.log("Logout failed! error code (portal): " + code);
            }
        } else {
            LogWriter.log("Invalid Logout response.");
            LogWriter.log(result);
            // Detail -2 separates a missing offline marker from the -3 that parseLoginResult
            // stores when the marker is present but the comment cannot be split.
            ResultState.store(100, 5, -2, result);
            code = resultInvalidPortal;
        }
        return code;
    }

    // public API //////////////////////////////////////////////////////////////////////

    public static void initLogger(Context context) {
        // Must run before login or logout if their LogWriter output is wanted, since those methods
        // only call LogWriter.log.
        LogWriter.init(context);
    }

    /**
     * Login and logout codes share numbers, so the boolean passed to ErrorMessages chooses which
     * message set a code is read against.
     */
    public static String getLoginMessage(Context context, int result) {
        return ErrorMessages.getErrorMessage(context, true, result);
    }

    public static String getLogoutMessage(Context context, int result) {
        return ErrorMessages.getErrorMessage(context, false, result);
    }

}
