/*
 * Gives the allowed gap between an expected and a recorded score as a percentage of the recorded
 * one. It is 20% unless online config overrides it; for example, 90 gives 18 through integer
 * division.
 */
package com.pelvevik.coolwifi.securitycheck;

import com.pelvevik.coolwifi.config.OnlineConfig;

public class SecurityThreshold {
    private static int percent = 20;

    public static int getThreshold(int score) {
        return percent * score / 100;
    }

    static {
        refresh();
    }

    public synchronized static void refresh() {
        percent = OnlineConfig.getInt("security_threshold_percent", percent);
    }
}
