// Stand-in for the Umeng common SDK (com.umeng.commonsdk), not served: a plain stand-in, the Umeng
// service cannot be had. init only logs.
package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    public static void init(Context context, int deviceType, String pushSecret) {
        // pushSecret is ignored, where the SDK uses it for push.
        Log.d("UMConfigure", "init device type " + deviceType);
    }
}
