/*
 * Encodes text as Base64 with no line breaks, using the bytes of the named charset. An unknown
 * charset name falls back to the platform default charset, and null text gives null.
 */
package com.pelvevik.android.codec;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

/**
 * Base64 of text in a given charset, on one line.
 */
public final class Base64Util {

    private Base64Util() {
    }

    public static String encode(String text, String charset) {
        if (text == null) {
            return null;
        }
        try {
            return Base64.encodeToString(text.getBytes(charset), Base64.NO_WRAP);
        } catch (UnsupportedEncodingException e) {
            return Base64.encodeToString(text.getBytes(), Base64.NO_WRAP);
        }
    }
}
