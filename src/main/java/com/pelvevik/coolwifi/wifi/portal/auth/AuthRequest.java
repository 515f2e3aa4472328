/*
 * Captures login parameters from an access point and picks the client AuthHelper will use. A CMCC
 * web or education point gets a PortalAuthenticator with LoginRequest credentials. Otherwise, a
 * point with a WifiHelper entry for its SSID and security value gets an AuthManager with
 * LoginConfig credentials. When neither applies, both stay null and AuthHelper.login rejects the
 * request.
 */
package com.pelvevik.coolwifi.wifi.portal.auth;

import com.pelvevik.android.core.PortalAuthenticator;
import com.pelvevik.android.srun.AuthManager;
import com.pelvevik.android.srun.LoginConfig;
import com.pelvevik.android.srun.WifiConfig;
import com.pelvevik.android.srun.WifiHelper;
import com.pelvevik.coolwifi.CoolWifi;
import com.pelvevik.coolwifi.wifi.AccessPoint;
import com.pelvevik.coolwifi.wifi.portal.ewalk.LoginRequest;

/**
 * 封装单点登录认证的请求数据，包含 WIFI 名称、用户名、密码、自动登录标志等必要的登录参数。
 */
public class AuthRequest {

	public final String ssid;
	public final int pointId;
	public final String username;
	public final String password;
	public final boolean autoLogin;

	Object authClient;
	Object credentials;

	public AuthRequest(AccessPoint point, String username, String password, boolean autoLogin) {
		this.ssid = point.getSsid();
		this.pointId = point.security;
		this.username = username;
		this.password = password;
		this.autoLogin = autoLogin;

		if (point.isCmccWebOrEdu()) {
			authClient = new PortalAuthenticator(CoolWifi.getAppContext());
			credentials = new LoginRequest(username, password, point, autoLogin);
		} else if(WifiHelper.contains(ssid, pointId)) {
			WifiConfig wifiConfig = WifiHelper.get(ssid, pointId);
			authClient = new AuthManager(CoolWifi.getAppContext(), wifiConfig);
			credentials = new LoginConfig(wifiConfig, username, password);
		}
	}
}
