package com.obralia.assetsecure.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Derives the encryption keys from values both ends know (device id, employee id and, for the
 * OTP check, the OTP): the lowercase hex SHA-256 of the text. Callers take its first 16
 * characters as an AES-128 key.
 */
public class MySession {
    public static String getKey(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
