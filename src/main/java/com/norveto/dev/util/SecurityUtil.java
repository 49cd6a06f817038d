/*
 * Forwards password encoding to EncryptUtils.
 */
package com.norveto.dev.util;

import com.norveto.dev.utils.EncryptUtils;

/**
 * Password encoding; the same as EncryptUtils.encrypt.
 */
public class SecurityUtil {

    public static String encode(String password) {
        return EncryptUtils.encrypt(password);
    }
}
