/*
 * Tells whether a piece of text is absent or has no characters.
 */
package com.velraria.core.base.util;

public class StringUtils {

    /**
     * True for null or the empty text.
     */
    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }
}
