package com.pelvevik.android.srun;

/**
 * Copies every WifiConfig field, including the shared authConfig reference, and always starts
 * logged out.
 */
public class LoginConfig extends WifiConfig {

    public boolean loggedIn;

    public final String username;
    public final String password;

    public LoginConfig(WifiConfig config, String username, String password) {
        super(config);
        this.loggedIn = false;
        this.username = username;
        this.password = password;
    }

    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }
}
