package com.norrinix.common.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the ad server's request and response bodies with AES under the key pair of keyId.
 * The key pairs are settings: without a pair for keyId the bodies go as plain text. An encrypted
 * body is "keyId:" followed by the Base64 cipher text.
 */
public class CryptoUtil {
    public static String keyId = "1";
    public static final Map<String, String> primaryKeys = new HashMap<String, String>();
    public static final Map<String, String> secondaryKeys = new HashMap<String, String>();

    public static String encrypt(String text, String keyId, String primaryKey, String secondaryKey) {
        if (primaryKey == null || secondaryKey == null) {
            return text;
        }
        try {
            byte[] data = cipher(Cipher.ENCRYPT_MODE, primaryKey, secondaryKey).doFinal(text.getBytes(StandardCharsets.UTF_8));
            return keyId + ":" + Base64.encodeToString(data, Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException("encrypt failed", e);
        }
    }

    /**
     * @return null when text is not encrypted under this key pair
     */
    public static String decrypt(String text, String keyId, String primaryKey, String secondaryKey) {
        String prefix = keyId + ":";
        if (text == null || primaryKey == null || secondaryKey == null || !text.startsWith(prefix)) {
            return null;
        }
        try {
            byte[] data = Base64.decode(text.substring(prefix.length()), Base64.NO_WRAP);
            return new String(cipher(Cipher.DECRYPT_MODE, primaryKey, secondaryKey).doFinal(data), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    private static Cipher cipher(int mode, String primaryKey, String secondaryKey) throws Exception {
        MessageDigest md5 = MessageDigest.getInstance("MD5");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(md5.digest(primaryKey.getBytes(StandardCharsets.UTF_8)), "AES"),
                new IvParameterSpec(md5.digest(secondaryKey.getBytes(StandardCharsets.UTF_8))));
        return cipher;
    }
}
