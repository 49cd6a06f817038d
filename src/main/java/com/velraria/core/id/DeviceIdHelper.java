package com.velraria.core.id;

import android.content.Context;

import com.velraria.core.base.util.StringUtils;

public class DeviceIdHelper {
    public static String getDeviceId(Context context) {
        DeviceInfo deviceInfo = DeviceInfoStore.load(context);
        if (deviceInfo != null && !StringUtils.isEmpty(deviceInfo.getId())) {
            return deviceInfo.getId();
        }
        // Without a stored non-empty id, every device returns this same constant.
        return "ffffffffffffffffffffffff";
    }
}
