/*
 * Returns the stored install id, or a fixed fallback when none is stored.
 */
package com.velraria.core.id;

import android.content.Context;

import com.norveto.dev.ActivityTracker;
import com.velraria.core.base.util.StringUtils;

public class DeviceIdHelper {
    /**
     * The id of this install, read through the application context.
     */
    public static String getDeviceId() {
        return getDeviceId(ActivityTracker.getAppContext());
    }

    /**
     * Returns the id from DeviceInfoStore when it is present and not empty; otherwise returns a
     * fixed 24-character constant.
     */
    public static String getDeviceId(Context context) {
        DeviceInfo deviceInfo = DeviceInfoStore.load(context);
        if (deviceInfo != null && !StringUtils.isEmpty(deviceInfo.getId())) {
            return deviceInfo.getId();
        }
        return "ffffffffffffffffffffffff";
    }
}
