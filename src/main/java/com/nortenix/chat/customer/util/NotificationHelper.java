/*
 * Posts a fixed new-message notification through the system NotificationManager. On Android O and
 * later each call creates a high-importance MESSAGE channel with vibration turned off; earlier
 * versions use the builder without a channel. Every notification uses id 1, so a new one replaces
 * the one before rather than stacking. The PendingIntent, when given, becomes the tap action.
 */
package com.nortenix.chat.customer.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.nortenix.chat.R;
import com.nortenix.core.util.ResUtils;

/** 接收新消息通知 */
public class NotificationHelper {
    private Context context;
    private NotificationManager notificationManager;
    private NotificationCompat.Builder builder;
    /** 通知所使用的 PendingIntent */
    private PendingIntent pendingIntent;

    /**
     * @param pendingIntent 通知所使用的 PendingIntent，可为 null
     */
    public NotificationHelper(Context context, PendingIntent pendingIntent) {
        // Keeps the application context, not the caller's, so the helper does not hold on to an
        // activity.
        this.context = context.getApplicationContext();
        this.pendingIntent = pendingIntent;
        notificationManager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** 释放资源 */
    public void release() {
        context = null;
    }

    /** 显示通知 */
    public void showNotification() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel whose id already exists adds no second channel; after the first
            // call, the system keeps the channel's existing importance.
            NotificationChannel channel = new NotificationChannel("MESSAGE", "消息", NotificationManager.IMPORTANCE_HIGH);
            // 禁止震动
            channel.enableVibration(false);
            channel.setVibrationPattern(new long[]{0});
            notificationManager.createNotificationChannel(channel);
            builder = new NotificationCompat.Builder(context, "MESSAGE");
        } else {
            builder = new NotificationCompat.Builder(context);
        }
        if (null != pendingIntent) {
            builder.setContentIntent(pendingIntent);
        }
        builder.setSmallIcon(R.mipmap.ic_launcher);
        builder.setContentTitle(ResUtils.getResString(R.string.message_notification));
        builder.setContentText(ResUtils.getResString(R.string.you_have_new_message));

        builder.setWhen(System.currentTimeMillis());

        builder.setDefaults(NotificationCompat.DEFAULT_VIBRATE);

        builder.setPriority(NotificationCompat.PRIORITY_HIGH);
        Notification notification = builder.build();
        notificationManager.notify(1, notification);
    }
}
