package com.pelvevik.coolwifi;

import com.pelvevik.coolwifi.util.KeyboardUtils;

import java.io.IOException;

import standin.ApiServer;

/**
 * Starts the stand-in API server (stubs/standin) on loopback with the app's own codec, and points
 * the app at it through CoolWifi.apiHost.
 */
public final class StandIns {

    private static ApiServer api;

    private StandIns() {
    }

    public static synchronized ApiServer api() throws IOException {
        if (api == null) {
            api = ApiServer.start(0);
            api.encode = KeyboardUtils::encode;
            api.decode = KeyboardUtils::decode;
            api.encrypt = KeyboardUtils::encrypt;
            api.decrypt = KeyboardUtils::decrypt;
        }
        CoolWifi.apiHost = api.host();
        return api;
    }
}
