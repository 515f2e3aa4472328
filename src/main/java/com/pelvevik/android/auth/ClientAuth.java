/*
 * Logs a device in and out of a portal server with HTTP requests to its cgi-bin endpoints, and
 * keeps the session alive with a UDP packet. doLogin can first force off an existing session. It
 * then sends do_login, with a password and MAC that may be encrypted using a minute-based key
 * derived from the server clock, and parses the reply. A reply of the form "text@serverTime"
 * stores the clock difference and resends the login, up to three times. The uid and quotas from a
 * successful reply are stored through SrunUtils, where doLogout and doKeepAlive read the uid back,
 * and each login ends in one notifyResult call to the inherited listener.
 */
package com.pelvevik.android.auth;

import android.content.Context;
import android.text.TextUtils;

import com.pelvevik.android.srun.LoginConfig;
import com.pelvevik.android.auth2.PasswordAuthConfig;
import com.pelvevik.android.request.RequestHeader;
import com.pelvevik.android.request.RequestParam;
import com.pelvevik.android.request.RequestProxy;
import com.pelvevik.android.util.CommonUtils;
import com.pelvevik.android.util.SrunUtils;
import com.pelvevik.android.util.WifiUtils;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

public class ClientAuth extends BaseAuthHandler {

    private static final String TAG = "ClientAuth";

    /**
     * UDP port on the login host that keep-alive packets are sent to.
     */
    private static final int PORT = 3335;

    /**
     * Number of time-correction resends made in the current login; notifyResult resets it to 0, so
     * every doLogin gets up to three.
     */
    private int retryCount = 0;

    public ClientAuth(Context context, RequestProxy requestProxy) {
        super(context, requestProxy);
    }

    /**
     * Synchronized because retryCount is shared by the nested retry calls of one login, so a
     * second login on this object waits until the first has reported.
     */
    @Override
    protected synchronized void doLogin(LoginConfig config, boolean offline) {
        if (offline) {
            // 已在线，强制注销网络。
            forceLogout(config);
            // 等待两秒钟。
            try {
                Thread.sleep(2000);
            } catch (InterruptedException ignore) {
            }
        }
        // The URL is passed on with the reply so a retry can resend to it.
        final String url = String.format("http://%s/cgi-bin/do_login", config.host);
        String response = get(url, config.authConfig.headers, buildLoginParams(config));
        handleLoginResponse(url, config, response);
    }

    /**
     * Sorts the reply into three cases. A two-part "@" reply carries the server time. At least
     * five comma fields means success with user data. A reply containing login_ok or
     * non_auth_error means success without it, and anything else, including an empty reply, is
     * failure.
     */
    private void handleLoginResponse(String url, LoginConfig config, String response) {
        boolean success = false;
        if (!TextUtils.isEmpty(response)) {
            String[] data = response.split("@");
            if (data.length == 2) {
                // 服务器时间有偏差，校准后重试。
                long serverTime = -1;
                try {
                    serverTime = Long.parseLong(data[1]);
                } catch (NumberFormatException e) {
                    CommonUtils.logError(TAG, "Server returned an invalid timestamp.", e);
                }
                // An unparsable or non-positive time skips the retry and ends in failure. Example:
                // local clock 1,000,300 s and server 1,000,000 s give diff 300, which
                // buildLoginParams subtracts before forming the key.
                if (serverTime > 0) {
                    long diff = currentTimeSeconds() - serverTime;
                    SrunUtils.setTimeDiff(context, diff);
                    // Once three resends are used, retryLogin returns false and this falls through
                    // to report failure with the latest reply.
                    if (retryLogin(url, config)) {
                        // 已经重试，直接返回。
                        return;
                    }
                }
            } else {
                data = response.split(",");
                if (data.length >= 5) {
                    // 成功。
                    success = true;
                    // Only fields 0, 2 and 3 are kept. For example, "12345,a,b,c,d" stores uid
                    // "12345", data quota "b" and time quota "c".
                    SrunUtils.setUid(context, data[0]);
                    SrunUtils.setDataQuota(context, data[2]);
                    SrunUtils.setTimeQuota(context, data[3]);
                } else if (response.contains("login_ok") || response.contains("non_auth_error")) {
                    // 成功，有时不返回用户信息。
                    success = true;
                    // Clearing the stored values keeps a uid from an earlier session from being
                    // used by logout or keep-alive.
                    SrunUtils.setUid(context, null);
                    SrunUtils.setDataQuota(context, null);
                    SrunUtils.setTimeQuota(context, null);
                }
            }
        }
        notifyResult(success, response);
    }

    /**
     * onLoginSuccess fires only on success, while onLoginResult fires on every result when a
     * listener is set.
     */
    private void notifyResult(boolean success, String response) {
        retryCount = 0;
        if (listener != null) {
            if (success) {
                listener.onLoginSuccess();
            }
            listener.onLoginResult(success, response);
        }
    }

    /**
     * The parameters are rebuilt, so the newly stored time difference changes the key. The nested
     * handleLoginResponse reports the result itself, which is why the caller returns when this
     * gives true.
     */
    private boolean retryLogin(String url, LoginConfig config) {
        boolean retry = false;
        if (retryCount < 3) {
            String response;
            retryCount++;
            response = get(url, config.authConfig.headers, buildLoginParams(config));
            handleLoginResponse(url, config, response);
            retry = true;
        }
        return retry;
    }

    /**
     * Sends up to three requests: a GET do_logout with the stored uid when one exists, a
     * parameterless POST do_logout, and a POST srun_portal with action=logout. Replies are only
     * logged, the stored uid is cleared, and the listener is told of success regardless. The
     * result carries the first reply, which is null when no uid was stored.
     */
    @Override
    protected void doLogout(LoginConfig config) {
        final String host = config.host;
        final String uid = SrunUtils.getUid(context);

        final String logoutUrl = String.format("http://%s/cgi-bin/do_logout", host);
        final RequestParam[] headers = config.authConfig.headers;

        // do_logout, 第一次
        String response = null;
        if (!TextUtils.isEmpty(uid)) {
            response = get(logoutUrl, headers, buildUidParams(config, uid));
            CommonUtils.log(TAG, "logout response: " + response);
        }

        // do_logout, 第二次
        CommonUtils.log(TAG, "logout response: " + post(logoutUrl, headers, null));

        // srun_portal，注销
        CommonUtils.log(TAG, "logout response: "
                + post(String.format("http://%s/cgi-bin/srun_portal", host), headers,
                        buildLogoutParams()));

        SrunUtils.setUid(context, null);

        if (listener != null) {
            listener.onLogoutSuccess();
            listener.onLogoutResult(true, response);
        }
    }

    /**
     * Runs before login when the account is already online. It ends this device's own session,
     * then asks force_logout to drop the account's session by username and password.
     */
    private void forceLogout(LoginConfig config) {
        logoutSelf(config);
        forceLogoutRequest(config);
    }

    private void logoutSelf(LoginConfig config) {
        final String host = config.host;

        final String url = String.format("http://%s/cgi-bin/do_logout", host);
        final RequestParam[] headers = config.authConfig.headers;

        String response = post(url, headers, null);
        CommonUtils.log(TAG, "force logout self, response: " + response);

        response = post(String.format("http://%s/cgi-bin/srun_portal", host), headers,
                buildLogoutParams());
        CommonUtils.log(TAG, "force logout self, response: " + response);
    }

    /**
     * Unlike login, the password goes out as given, with fixed drop=0, type=1 and n=1.
     */
    private void forceLogoutRequest(LoginConfig config) {
        List<RequestHeader> list = new ArrayList<RequestHeader>();
        list.add(new RequestHeader("username", nullToEmpty(config.username)));
        list.add(new RequestHeader("password", nullToEmpty(config.password)));
        list.add(new RequestHeader("drop", "0"));
        list.add(new RequestHeader("type", "1"));
        list.add(new RequestHeader("n", "1"));
        String response = get(String.format("http://%s/cgi-bin/force_logout", config.host),
                config.authConfig.headers, list);
        CommonUtils.log(TAG, "force logout response: " + response);
    }

    /**
     * Builds the do_login parameters in the order username, password, drop, type, n, mac, ip. type
     * and n are added only for a PasswordAuthConfig, and mac and ip only when non-empty.
     */
    private List<RequestHeader> buildLoginParams(LoginConfig config) {
        List<RequestHeader> list = new ArrayList<RequestHeader>();

        PasswordAuthConfig pwdAuthConfig = null;
        if (config.authConfig instanceof PasswordAuthConfig) {
            pwdAuthConfig = (PasswordAuthConfig) config.authConfig;
        } else {
            CommonUtils.log(TAG, "Invalid auth options! Type doesn't match.");
        }

        list.add(new RequestHeader("username", nullToEmpty(config.username)));

        String password = config.password;
        String mac = WifiUtils.getMacAddress(context);
        if (mac == null) {
            // Fallback so a mac parameter is still produced when the device reports none.
            mac = "01:01:01:01:01:01";
        }

        long diff = SrunUtils.getTimeDiff(context);
        // The key is the estimated server time in whole minutes. With now 1,000,000 s and diff
        // 120, (1,000,000 − 120) / 60 = 16664, so the key is "16664" and stays the same for that
        // minute.
        long serverTime = (currentTimeSeconds() - diff) / 60;
        String key = String.valueOf(serverTime);

        if (!TextUtils.isEmpty(key)) {
            if (pwdAuthConfig != null && pwdAuthConfig.passwordRequired) {
                password = SrunUtils.encrypt(password, key);
            }
            if (pwdAuthConfig != null && pwdAuthConfig.macRequired) {
                mac = SrunUtils.encrypt(mac, key);
            }
        }

        list.add(new RequestHeader("password", nullToEmpty(password)));

        // drop，是否断开已有连接。
        list.add(new RequestHeader("drop", config.loggedIn ? "1" : "0"));

        if (pwdAuthConfig != null) {
            list.add(new RequestHeader("type", pwdAuthConfig.authType));
            list.add(new RequestHeader("n", pwdAuthConfig.extraValue));
        }

        if (!TextUtils.isEmpty(mac)) {
            list.add(new RequestHeader("mac", mac));
        }

        String ip;
        if (pwdAuthConfig != null && pwdAuthConfig.reverseIp) {
            // ip，要反转。
            ip = WifiUtils.getReversedIpAddress(context, true);
        } else {
            // ip，不反转
            ip = WifiUtils.getIpAddress(context);
        }
        if (!TextUtils.isEmpty(ip)) {
            list.add(new RequestHeader("ip", ip));
        }
        return list;
    }

    /**
     * Returns an empty list for an empty uid, so the request then carries no uid.
     */
    private List<RequestHeader> buildUidParams(LoginConfig config, String uid) {
        List<RequestHeader> list = new ArrayList<RequestHeader>(1);
        if (!TextUtils.isEmpty(uid)) {
            list.add(new RequestHeader("uid", uid));
        }
        return list;
    }

    private static List<RequestHeader> buildLogoutParams() {
        List<RequestHeader> list = new ArrayList<RequestHeader>(1);
        list.add(new RequestHeader("action", "logout"));
        return list;
    }

    /**
     * Uses the uid stored by the last successful login. When none is stored, or it is not a
     * positive number, no packet is sent.
     */
    @Override
    protected void doKeepAlive(LoginConfig config) {
        String uid = SrunUtils.getUid(context);
        sendUdpPacket(uid, config.host, PORT);
    }

    /**
     * 创建心跳包，包格式如下：
     * <pre>
     * byte[0]开始的8字节 uid（前面的填0, 小端)
     * byte[8]开始的8字节 常数1（小端，不够填0）
     * byte[16]开始的32字节 填0
     * </pre>
     */
    private static byte[] buildKeepAlivePacket(String uid) {
        byte[] packet = null;
        if (!TextUtils.isEmpty(uid)) {
            long id = 0;
            try {
                id = Long.parseLong(uid);
            } catch (NumberFormatException ignore) {
                ignore.printStackTrace();
            }

            // A non-numeric uid leaves id at 0, and zero or negative ids produce no packet.
            if (id > 0) {
                // DataOutputStream writes big-endian, so reversing first puts the bytes on the
                // wire little-endian; uid 5 becomes 05 00 00 00 00 00 00 00.
                long uidLittleEndian = Long.reverseBytes(id);
                CommonUtils.log(TAG, "uid in hex: " + Long.toHexString(uidLittleEndian));

                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                DataOutputStream stream = new DataOutputStream(bytes);
                try {
                    stream.writeLong(uidLittleEndian);
                    stream.writeLong(Long.reverseBytes(1));
                    // Four zero longs make the 32 zero bytes, for 48 bytes in all.
                    for (int i = 0; i < 4; i++) {
                        // 0000-0000
                        stream.writeLong(0);
                    }
                    packet = bytes.toByteArray();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    CommonUtils.closeQuietly(stream);
                }
            }
        }
        return packet;
    }

    /**
     * Returns true only when the datagram was sent. An unresolvable host or a send error is logged
     * and gives false, and each call opens and closes its own socket.
     */
    private static boolean sendUdpPacket(String uid, String host, int port) {
        boolean success = false;
        final byte[] data = buildKeepAlivePacket(uid);
        if (data != null) {
            InetAddress serverAddress = null;
            try {
                serverAddress = InetAddress.getByName(host);
            } catch (UnknownHostException e) {
                CommonUtils.logError(TAG, "Server address parse error.", e);
            }
            if (serverAddress != null) {
                // 只发送前8字节（uid）。
                DatagramPacket packet = new DatagramPacket(data, 8, serverAddress, port);
                DatagramSocket socket = null;
                try {
                    socket = new DatagramSocket();
                    socket.send(packet);
                    success = true;
                } catch (IOException e) {
                    CommonUtils.logError(TAG, "Keep-alive UDP packet send error.", e);
                } finally {
                    CommonUtils.closeQuietly(socket);
                }
            }
        }
        return success;
    }

    private static String nullToEmpty(String string) {
        return (string == null) ? "" : string;
    }

    /**
     * Whole seconds since the epoch, the unit compared against the server timestamp.
     */
    private static long currentTimeSeconds() {
        return System.currentTimeMillis() / 1000;
    }
}
