/*
 * Declares the login, logout and keep-alive operations, each in a direct form and an Async form,
 * all driven by a LoginConfig.
 */
package com.pelvevik.android.auth;

import com.pelvevik.android.srun.LoginConfig;

public interface AuthHandler {

    void loginAsync(LoginConfig loginConfig, boolean keepPassword);

    void login(LoginConfig loginConfig, boolean keepPassword);

    void logoutAsync(LoginConfig loginConfig);

    void logout(LoginConfig loginConfig);

    void keepAliveAsync(LoginConfig loginConfig);

    void keepAlive(LoginConfig loginConfig);
}
