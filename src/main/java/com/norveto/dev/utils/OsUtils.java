/*
 * Builds a one-line device description from android.os.Build fields: release name, API level,
 * brand and model, in that order.
 */
package com.norveto.dev.utils;

import android.os.Build;

/**
 * Describes the device and its system for the app-track report.
 */
public class OsUtils {

    /**
     * For example "Android 9 (API 28); google Pixel 3".
     */
    public static String getOsString() {
        return "Android " + Build.VERSION.RELEASE + " (API " + Build.VERSION.SDK_INT + "); "
                + Build.BRAND + " " + Build.MODEL;
    }
}
