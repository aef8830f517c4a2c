/*
 * Encrypts and decrypts text with AES in CBC mode under a key given as a string. encrypt draws a
 * fresh 16-byte IV, writes the IV and then the cipher text, and Base64-encodes the result without
 * line breaks. decrypt reverses these steps, so its input must have that same layout.
 */
package com.obralia.assetsecure.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The protocol's encryption of request and reply bodies: AES/CBC/PKCS5Padding under a
 * 16-character key, a random IV before the cipher text, the whole in Base64.
 */
public class CryptoHandler {
    private final String key;

    public CryptoHandler(String key) {
        this.key = key;
    }

    public String encrypt(String plain) throws Exception {
        byte[] iv = new byte[16];
        new SecureRandom().nextBytes(iv);
        byte[] cipherText = cipher(Cipher.ENCRYPT_MODE, iv).doFinal(plain.getBytes(StandardCharsets.UTF_8));
        byte[] out = new byte[iv.length + cipherText.length];
        System.arraycopy(iv, 0, out, 0, iv.length);
        System.arraycopy(cipherText, 0, out, iv.length, cipherText.length);
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }

    public String decrypt(String encoded) throws Exception {
        byte[] in = Base64.decode(encoded, Base64.NO_WRAP);
        byte[] iv = new byte[16];
        System.arraycopy(in, 0, iv, 0, 16);
        // The first 16 bytes are the IV and the rest is cipher text; input shorter than 16 bytes
        // fails at the copy above, and a wrong key or altered text normally fails the padding
        // check with an exception.
        byte[] plain = cipher(Cipher.DECRYPT_MODE, iv).doFinal(in, 16, in.length - 16);
        return new String(plain, StandardCharsets.UTF_8);
    }

    private Cipher cipher(int mode, byte[] iv) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // The UTF-8 bytes of the key string are the AES key, so they must number 16, 24 or 32, or
        // init throws.
        cipher.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"), new IvParameterSpec(iv));
        return cipher;
    }
}
