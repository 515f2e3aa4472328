package com.pelvevik.android.util.device;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.pelvevik.android.codec.Hashes;

/**
 * A stable fingerprint of the device: 64 hex characters from the Android id and the build.
 */
public final class DeviceFingerprint {

    private DeviceFingerprint() {
    }

    public static String get(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        return Hashes.sha256Hex(androidId + "|" + Build.MANUFACTURER + "|" + Build.MODEL + "|"
                + Build.FINGERPRINT);
    }
}
