package com.pelvevik.coolwifi.wifi.portal.auth;

/**
 * 监听单点登录的登录请求的整个过程。
 */
public interface AuthListener {

    /**
     * 收到登录请求后的通知动作
     */
    void onLoginStart(String ssid);

    /**
     * 当前用户连接断开
     */
    void onDisconnect();

    /**
     * 重新发起登录请求
     */
    void onRelogin();

    /**
     * 登录成功
     */
    void onLoginSuccess(String ssid);

    /**
     * 登录失败
     */
    void onLoginFailed(String message, int errorCode, String ssid);

    /**
     * 收到注销请求后的通知动作
     */
    void onLogoutStart(String ssid);

    /**
     * 注销成功
     */
    void onLogoutSuccess();

    /**
     * 注销失败
     */
    void onLogoutFailed(String message, int errorCode);
}
