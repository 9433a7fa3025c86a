/*
 * Hashes and encodes strings with the JDK's MessageDigest and Android's Base64, always over UTF-8
 * bytes. Every digest method goes through digest and then hex.
 */
package com.tortatix.veltavo.util;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Password transforms and request signatures. The password sent by register, login and reset is
 * encode(encrypt(password, Constants.APP_KEY_SUFFIX)).
 */
public class Cipher {
    private static final Charset UTF8 = Charset.forName("UTF-8");

    /** The hex SHA-256 digest of the text joined to the key. */
    public static String encrypt(String text, String key) {
        return hex(digest("SHA-256", text + key));
    }

    /** The text in Base64 (no line breaks). */
    public static String encode(String text) {
        return Base64.encodeToString(text.getBytes(UTF8), Base64.NO_WRAP);
    }

    /** The hex SHA-1 digest of the text. */
    public static String hash(String text) {
        return hex(digest("SHA-1", text));
    }

    /** The V2 request signature: the hex MD5 digest of the fields in order. */
    public static String createSign(String appId, String time, String os, String uid, String token, String key) {
        // The joined order of the fields is part of the signature: changing it changes every
        // digest.
        return hex(digest("MD5", appId + time + os + uid + token + key));
    }

    static byte[] digest(String algorithm, String text) {
        try {
            return MessageDigest.getInstance(algorithm).digest(text.getBytes(UTF8));
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, SHA-1 and SHA-256, so this is not expected. It
            // becomes an unchecked exception rather than a declared one.
            throw new IllegalStateException(e);
        }
    }

    static String hex(byte[] bytes) {
        StringBuilder out = new StringBuilder();
        for (byte b : bytes) {
            // b & 0xff turns a negative byte into 0..255, so each byte always gives two digits: -1
            // gives "ff" and 10 gives "0a". SHA-256 therefore yields 64 characters, SHA-1 40 and
            // MD5 32.
            out.append(String.format("%02x", b & 0xff));
        }
        return out.toString();
    }
}
