/*
 * The report protocol's symmetric cipher: AES with the key shared with the stats server.
 */
package com.ly.sdk.utils;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Both methods go through one cipher setup with the same key, so text passed to DO_ENCRYPT comes
 * back unchanged from DO_DECRYPT.
 */
public class SE {

    private static final SecretKeySpec KEY =
            new SecretKeySpec("ly-sdk-report-k1".getBytes(StandardCharsets.UTF_8), "AES");

    public static byte[] DO_ENCRYPT(String text) {
        return run(Cipher.ENCRYPT_MODE, text.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Reads the plaintext as UTF-8, the same charset DO_ENCRYPT used to turn text into bytes.
     */
    public static String DO_DECRYPT(byte[] data) {
        return new String(run(Cipher.DECRYPT_MODE, data), StandardCharsets.UTF_8);
    }

    /**
     * Builds a new Cipher on each call, so the static methods share no cipher state between
     * threads. Any cipher error, such as bad padding on a corrupt reply, is rethrown unchecked as
     * IllegalArgumentException.
     */
    private static byte[] run(int mode, byte[] data) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(mode, KEY);
            return cipher.doFinal(data);
        } catch (GeneralSecurityException e) {
            throw new IllegalArgumentException("SE cipher failed", e);
        }
    }
}
