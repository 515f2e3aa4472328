/*
 * Encrypts and decrypts UTF-8 text with AES in CBC mode, keeping one key and IV in static fields
 * shared by every caller. setKey and setIv must both run before encrypt or decrypt. They store the
 * 16-byte MD5 digests of the given text, which makes the cipher AES-128. Each call builds a new
 * Cipher, so no cipher state is kept between calls.
 */
package com.pelvevik.android.common.crypto;

import android.util.Base64;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC/PKCS5Padding with the key and IV set beforehand; the 128-bit key and IV are the MD5
 * digests of the given texts, and cipher text is Base64 on one line.
 */
public final class AES {

    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

    private static byte[] key;
    private static byte[] iv;

    private AES() {
    }

    public static void setKey(CharSequence text) {
        key = md5(text);
    }

    public static void setIv(CharSequence text) {
        iv = md5(text);
    }

    public static String encrypt(String plain) throws Exception {
        Cipher cipher = cipher(Cipher.ENCRYPT_MODE);
        return Base64.encodeToString(cipher.doFinal(plain.getBytes("UTF-8")), Base64.NO_WRAP);
    }

    public static String decrypt(String encrypted) throws Exception {
        Cipher cipher = cipher(Cipher.DECRYPT_MODE);
        // Decoding with DEFAULT reads the single-line NO_WRAP output of encrypt.
        return new String(cipher.doFinal(Base64.decode(encrypted, Base64.DEFAULT)), "UTF-8");
    }

    private static Cipher cipher(int mode) throws Exception {
        // This check runs on every call because the static key and IV stay null until setKey and
        // setIv have run.
        if (key == null || iv == null) {
            throw new IllegalStateException("AES key and IV must be set first");
        }
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        return cipher;
    }

    private static byte[] md5(CharSequence text) {
        try {
            return MessageDigest.getInstance("MD5").digest(String.valueOf(text).getBytes("UTF-8"));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
