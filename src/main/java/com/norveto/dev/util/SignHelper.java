/*
 * Hashes text for signing requests and returns hex text.
 */
package com.norveto.dev.util;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Request signature: the MD5 digest of the UTF-8 text, as 32 lower-case hex digits.
 */
public class SignHelper {

    public static String sign(String text) {
        try {
            // Every Java platform must provide MD5, so the catch below is not expected to run.
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(Charset.forName("UTF-8")));
            StringBuilder hex = new StringBuilder(digest.length * 2);
            // 16 digest bytes give 32 characters; the mask turns a byte such as -1 into 255,
            // printed as "ff".
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
