// Stand-in for the TalkingData analytics SDK (com.tendcloud.tenddata), not served: a plain stand-in,
// the TalkingData service cannot be had. The calls only log (android.util.Log, tag "TCAgent"), and only
// while LOG_ON is set.
package com.tendcloud.tenddata;

import android.content.Context;
import android.util.Log;

public class TCAgent {
    private static final String TAG = "TCAgent";

    public static boolean LOG_ON = true;

    public static void init(Context context) {
        log("init");
    }

    public static void onError(Context context, Throwable throwable) {
        log("onError " + throwable);
    }

    public static void onPageStart(Context context, String page) {
        log("onPageStart " + page);
    }

    public static void onPageEnd(Context context, String page) {
        log("onPageEnd " + page);
    }

    private static void log(String message) {
        if (LOG_ON) {
            Log.d(TAG, message);
        }
    }
}
