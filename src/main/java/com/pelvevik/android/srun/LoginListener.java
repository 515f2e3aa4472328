/*
 * Callbacks for login and logout outcomes; a handler holds one, set through setListener.
 */
package com.pelvevik.android.srun;

/**
 * Login and Logout callback listener.
 */
public interface LoginListener {

    void onLoginSuccess();

    void onLoginResult(boolean result, String response);

    void onLogoutSuccess();

    void onLogoutResult(boolean result, String response);
}
