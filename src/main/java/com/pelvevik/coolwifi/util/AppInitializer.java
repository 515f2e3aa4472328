package com.pelvevik.coolwifi.util;

import com.pelvevik.coolwifi.config.LimitConfig;

/**
 * Start-up of the main process: the action policies are loaded from the stored online config.
 */
public final class AppInitializer {

    private AppInitializer() {
    }

    public static void init() {
        LimitConfig.initLimits();
    }
}
