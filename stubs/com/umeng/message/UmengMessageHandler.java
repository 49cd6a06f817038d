// Stand-in for the Umeng push SDK (com.umeng.message), not served: a plain stand-in, the Umeng push
// service cannot be had. handleMessage passes a custom message to dealWithCustomMessage and any other
// to dealWithNotificationMessage; both only log (no notification is posted).
package com.umeng.message;

import android.content.Context;
import android.util.Log;

import com.umeng.message.entity.UMessage;

public class UmengMessageHandler {
    private static final String TAG = "UmengMessageHandler";

    public void handleMessage(Context context, UMessage message) {
        if (UMessage.DISPLAY_TYPE_CUSTOM.equals(message.display_type)) {
            dealWithCustomMessage(context, message);
        } else {
            dealWithNotificationMessage(context, message);
        }
    }

    public void dealWithNotificationMessage(Context context, UMessage message) {
        Log.d(TAG, "notification message " + message.getRaw());
    }

    public void dealWithCustomMessage(Context context, UMessage message) {
        Log.d(TAG, "custom message " + message.getRaw());
    }
}
