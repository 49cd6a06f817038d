// Stand-in for the Umeng push SDK (com.umeng.message), not served: a plain stand-in, the Umeng push
// service cannot be had. register answers success with a device token made on the device (kept in
// the app's preferences, so it stays the same across runs); the alias calls answer success. Every
// answer comes on the main thread. No message ever arrives from a service; the handler set here is
// the one a message would be given to (getMessageHandler).
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.UUID;

public class PushAgent {
    private static final String TAG = "PushAgent";
    private static final String PREFS = "umeng_push_stand_in";
    private static final String KEY_DEVICE_TOKEN = "device_token";
    private static PushAgent instance;

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private UmengMessageHandler messageHandler;

    private PushAgent(Context context) {
        this.context = context;
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent(context.getApplicationContext());
        }
        return instance;
    }

    public void register(final IUmengRegisterCallback callback) {
        final String deviceToken = deviceToken();
        Log.d(TAG, "register: device token " + deviceToken);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(deviceToken);
            }
        });
    }

    public void addAlias(String alias, String aliasType, UTrack.ICallBack callback) {
        answer(callback, "alias " + alias + " added, type " + aliasType);
    }

    public void deleteAlias(String alias, String aliasType, UTrack.ICallBack callback) {
        answer(callback, "alias " + alias + " deleted, type " + aliasType);
    }

    public void setMessageHandler(UmengMessageHandler handler) {
        this.messageHandler = handler;
    }

    public UmengMessageHandler getMessageHandler() {
        return messageHandler;
    }

    public void onAppStart() {
        // This stub only logs, where the SDK's onAppStart records the app start for its push
        // statistics.
        Log.d(TAG, "onAppStart");
    }

    private void answer(final UTrack.ICallBack callback, final String message) {
        Log.d(TAG, message);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onMessage(true, message);
            }
        });
    }

    private synchronized String deviceToken() {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String token = prefs.getString(KEY_DEVICE_TOKEN, null);
        if (token == null) {
            // 44 characters, as the service's tokens
            token = (UUID.randomUUID().toString() + UUID.randomUUID().toString()).replace("-", "").substring(0, 44);
            prefs.edit().putString(KEY_DEVICE_TOKEN, token).apply();
        }
        return token;
    }
}
