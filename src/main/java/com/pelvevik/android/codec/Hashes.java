/*
 * Hashes text with MD5 or SHA-256 and renders the digest as lower-case hex, two characters per
 * byte. The text is encoded as UTF-8 first, and null text hashes the four characters "null"
 * through String.valueOf.
 */
package com.pelvevik.android.codec;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Message digests of UTF-8 text, as lower-case hex.
 */
public final class Hashes {

    private Hashes() {
    }

    public static String md5Hex(CharSequence text) {
        return hex(digest("MD5", text));
    }

    public static String sha256Hex(CharSequence text) {
        return hex(digest("SHA-256", text));
    }

    static byte[] digest(String algorithm, CharSequence text) {
        try {
            MessageDigest md = MessageDigest.getInstance(algorithm);
            return md.digest(String.valueOf(text).getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            // The Java platform requires MD5, SHA-256 and UTF-8, so these checked exceptions are
            // rethrown as unchecked ones.
            throw new IllegalStateException(e);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // The high nibble comes first, then the low one, each masked so negative bytes don't
            // sign-extend; byte 0xA5 gives "a5".
            sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }
}
