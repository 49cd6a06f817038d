/*
 * Two static helpers: a readable device string built from Build fields, and a device id taken from
 * DeviceIdHelper.
 */
package com.evvotec.jimu.utils;

import android.os.Build;

import com.velraria.core.id.DeviceIdHelper;

/**
 * The device's description and id, as sent in the request headers and written to crash reports.
 */
public class DeviceInfo {

    /**
     * For example "Xiaomi MI 6 Android 8.0.0".
     */
    public static String getDeviceInfo() {
        return Build.MANUFACTURER + " " + Build.MODEL + " Android " + Build.VERSION.RELEASE;
    }

    public static String getDeviceId() {
        // Delegates entirely; any caching or formatting is handled by DeviceIdHelper.
        return DeviceIdHelper.getDeviceId();
    }
}
