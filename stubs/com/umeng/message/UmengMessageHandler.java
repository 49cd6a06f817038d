// Stand-in for the Umeng push SDK (com.umeng.message), not served: a plain stand-in, the Umeng push
// service cannot be had. handleMessage passes a custom message to dealWithCustomMessage and any other
// to dealWithNotificationMessage, whose default handling posts the message's title and text as a
// notification with the app's icon; a custom message is only logged.
package com.umeng.message;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.umeng.message.entity.UMessage;

public class UmengMessageHandler {
    private static final String TAG = "UmengMessageHandler";
    private static final String CHANNEL = "umeng_push";
    private static int lastId;

    public void handleMessage(Context context, UMessage message) {
        if (UMessage.DISPLAY_TYPE_CUSTOM.equals(message.display_type)) {
            dealWithCustomMessage(context, message);
        } else {
            dealWithNotificationMessage(context, message);
        }
    }

    public void dealWithNotificationMessage(Context context, UMessage message) {
        Log.d(TAG, "notification message " + message.getRaw());
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL, "Push", NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL);
        } else {
            builder = new Notification.Builder(context);
        }
        // A tap opens the app, as the SDK's default does.
        PendingIntent open = PendingIntent.getActivity(context, 0,
                context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()), PendingIntent.FLAG_IMMUTABLE);
        builder.setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(message.title)
                .setContentText(message.text)
                .setContentIntent(open)
                .setAutoCancel(true);
        manager.notify(++lastId, builder.build());
    }

    public void dealWithCustomMessage(Context context, UMessage message) {
        Log.d(TAG, "custom message " + message.getRaw());
    }
}
