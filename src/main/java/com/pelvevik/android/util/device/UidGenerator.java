package com.pelvevik.android.util.device;

import android.content.Context;

import com.pelvevik.android.codec.Hashes;

import java.util.UUID;

/**
 * A new user id: 32 hex characters from the device fingerprint and a random UUID.
 */
public final class UidGenerator {

    private UidGenerator() {
    }

    public static String generate(Context context) {
        return Hashes.md5Hex(DeviceFingerprint.get(context) + UUID.randomUUID());
    }
}
