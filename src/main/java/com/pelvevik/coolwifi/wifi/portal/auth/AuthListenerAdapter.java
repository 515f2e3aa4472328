/*
 * Implements every AuthListener callback with an empty body, so a subclass overrides only the
 * events it needs. It is abstract, so it must be subclassed before it can be registered.
 */
package com.pelvevik.coolwifi.wifi.portal.auth;

/**
 * {@link AuthListener} 的一个适配类。
 */
public abstract class AuthListenerAdapter implements AuthListener {

    @Override
    public void onLoginStart(String ssid) {
    }

    @Override
    public void onDisconnect() {
    }

    @Override
    public void onRelogin() {
    }

    @Override
    public void onLoginSuccess(String ssid) {
    }

    @Override
    public void onLoginFailed(String message, int errorCode, String ssid) {
    }

    @Override
    public void onLogoutStart(String ssid) {
    }

    @Override
    public void onLogoutSuccess() {
    }

    @Override
    public void onLogoutFailed(String message, int errorCode) {
    }

}
