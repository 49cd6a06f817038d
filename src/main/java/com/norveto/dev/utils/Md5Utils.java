/*
 * Gives MD5 hashing a name of its own; all the work is done by EncryptUtils.encrypt.
 */
package com.norveto.dev.utils;

/**
 * MD5 as lower-case hex; the same encoding as EncryptUtils.encrypt.
 */
public class Md5Utils {

    public static String md5(String text) {
        return EncryptUtils.encrypt(text);
    }
}
