/*
 * Posts app notifications under one fixed id, so each new one replaces the previous. Both show
 * paths throttle sound through the shared lastNotifyTime and set a one-second-on, one-second-off
 * LED blink. buildAndShowNotification also builds the notification and its tap intent, and on
 * Android 8 and later creates the "KMSdk" channel.
 */
package com.solronix.kamenglib.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.solronix.kamenglib.R;
import com.solronix.kamenglib.contract.MessageContract2;

/**
 * 通知的帮助类
 *
 */
public final class NotificationHelper {

    public static final int NOTIFICATION_ID = 8243;

    /**
     * Updated on every show, including silent ones, so a run of notifications each under 5 s apart
     * stays silent. For example, at 0 ms there is sound, at 3000 ms none, and at 7000 ms still
     * none, since only 4000 ms have passed.
     */
    public static long lastNotifyTime = 0;
    public static long minNotifyInterval = 5 * 1000;

    /**
     * 关闭通知
     * @param context Context object.
     */
    public static void cancelNotification(Context context) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(NOTIFICATION_ID);
    }

    public static void showNotification(Context context, Notification n) {
        // defaults is set to sound only after more than minNotifyInterval ms since the last show.
        // Otherwise the defaults the caller set are left unchanged.
        if (System.currentTimeMillis() - lastNotifyTime > minNotifyInterval) {
            n.defaults = Notification.DEFAULT_SOUND;
        }
        lastNotifyTime = System.currentTimeMillis();

        n.ledARGB = 0xff0000ff;
        n.ledOnMS = 1000;
        n.ledOffMS = 1000;
        n.flags |= Notification.FLAG_SHOW_LIGHTS;

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(NOTIFICATION_ID, n);
    }

    public static void buildAndShowNotification(Context context, String title, String content, String messageId, String messageType) {
        int logoId = R.drawable.sdk_icon_status_bar_message;
        PendingIntent pendingIntent = createPendingIntent(context, messageId, messageType);
        // Without a tap intent, nothing is shown.
        if (null == pendingIntent) {
            return;
        }

        Notification n = new NotificationCompat.Builder(context, "KMSdk")
                .setAutoCancel(true)
                .setContentTitle(title)
                .setContentText(content)
                .setContentIntent(pendingIntent)
                .setSmallIcon(logoId)
                .setWhen(System.currentTimeMillis())
                .build();

        if (System.currentTimeMillis() - lastNotifyTime > minNotifyInterval) {
            n.defaults = Notification.DEFAULT_SOUND;
        }
        lastNotifyTime = System.currentTimeMillis();

        n.ledARGB = 0xff0000ff;
        n.ledOnMS = 1000;
        n.ledOffMS = 1000;
        n.flags |= Notification.FLAG_SHOW_LIGHTS;

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Android 8+ shows nothing on a channel that was never created.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel("KMSdk",
                    context.getString(R.string.sdk_message_center), NotificationManager.IMPORTANCE_DEFAULT));
        }
        notificationManager.notify(NOTIFICATION_ID, n);
    }


    public static PendingIntent createPendingIntent(
            Context context, String messageId, String messageType) {
        Intent intent = MessageContract2.newTypeAndIdIntent(context, messageId,messageType);
        // For intents that match by filterEquals, the fixed request code and FLAG_UPDATE_CURRENT
        // make each call reuse one PendingIntent and replace its extras, matching the single
        // notification slot.
        PendingIntent pendingIntent = PendingIntent.getActivity(
                context, NOTIFICATION_ID, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        return pendingIntent;
    }
}
