/*
 * Implements every LoginListener method as an empty body, so a subclass overrides only the
 * callbacks it needs.
 */
package com.pelvevik.android.srun;

/**
 * A simple LoginListener.
 */
public class LoginListenerAdapter implements LoginListener {

    @Override
    public void onLoginSuccess() {

    }

    @Override
    public void onLoginResult(boolean result, String response) {

    }

    @Override
    public void onLogoutSuccess() {

    }

    @Override
    public void onLogoutResult(boolean result, String response) {

    }
}
