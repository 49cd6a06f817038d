/*
 * Encrypts text with a fixed AES key and returns Base64; a new Cipher is made for each call, so
 * the instance holds only the key.
 */
package com.norveto.dev.util;

import android.util.Base64;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-128 with a 16-character key (AES/ECB/PKCS5Padding, key = the key's UTF-8 bytes); the
 * cipher text is given as Base64 without line breaks.
 */
public class CryptoHelper {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private final SecretKeySpec key;

    public CryptoHelper(String key) {
        // AES accepts only 16, 24 or 32 key bytes; other lengths make cipher.init throw.
        this.key = new SecretKeySpec(key.getBytes(UTF_8), "AES");
    }

    public String encrypt(String text) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        // Padding rounds up to the next whole 16-byte block, so 16 bytes of text become 32 bytes
        // and 44 Base64 characters.
        return Base64.encodeToString(cipher.doFinal(text.getBytes(UTF_8)), Base64.NO_WRAP);
    }
}
