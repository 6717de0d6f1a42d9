/*
 * A bound service that runs a download in the foreground and mirrors its progress in a
 * notification. Binding triggers onBind, which posts a progress notification and promotes the
 * service to the foreground; the binder it returns forwards each download through EasyHttp to the
 * caller's callback, refreshing the notification on every progress event first. onCreate obtains
 * the NotificationManager that showNotification needs for the channel, and the platform runs
 * onCreate before onBind.
 */
package com.nortenix.frame.util.update;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.nortenix.core.http.EasyHttp;
import com.nortenix.core.http.callback.DownloadCallback;
import com.nortenix.frame.R;

import java.io.File;

public class DownloadService extends Service {

    private NotificationManager notificationManager;
    private NotificationCompat.Builder notificationBuilder;
    /**
     * One binder per service instance, returned to every client that binds.
     */
    private DownloadBinder binder = new DownloadBinder();

    /**
     * 下载服务绑定器
     */
    public class DownloadBinder extends Binder {

        public void download(String url, File file, final DownloadCallback callback) {
            // The caller's callback is used without a null check, so it must be non-null.
            EasyHttp.download(url, file).execute(new DownloadCallback() {
                @Override
                public void onStart() {
                    callback.onStart();
                }

                @Override
                public void onError(Throwable e) {
                    callback.onError(e);
                }

                @Override
                public void onSuccess() {
                    callback.onSuccess();
                }

                @Override
                public void onProgress(long loadedSize, long totalSize, float progress) {
                    // Turns the fraction into a whole percent, truncating: 0.456 gives 45.
                    updateProgress((int) (progress * 100f));
                    callback.onProgress(loadedSize, totalSize, progress);
                }
            });
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        showNotification();
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (null == notificationManager) {
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
    }

    /**
     * 显示通知
     */
    private void showNotification() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Notification channels are required from Android O on, and the builder must name the
            // same channel id.
            NotificationChannel channel = new NotificationChannel("DOWNLOAD", "下载", NotificationManager.IMPORTANCE_DEFAULT);
            channel.enableVibration(false);
            // Vibration is switched off explicitly so progress updates do not buzz.
            channel.setVibrationPattern(new long[]{0});
            notificationManager.createNotificationChannel(channel);
            notificationBuilder = new NotificationCompat.Builder(this, "DOWNLOAD");
        } else {
            notificationBuilder = new NotificationCompat.Builder(this);
        }
        notificationBuilder.setSmallIcon(R.mipmap.ic_launcher);
        notificationBuilder.setContentTitle(getString(R.string.downloading));
        notificationBuilder.setProgress(100, 0, false);
        // Posting and going foreground both use id 1, so every later update replaces this same
        // notification.
        NotificationManagerCompat.from(this).notify(1, notificationBuilder.build());
        startForeground(1, notificationBuilder.build());
    }

    /**
     * 更新进度
     *
     * @param progress 当前进度
     */
    private void updateProgress(int progress) {
        notificationBuilder.setProgress(100, progress, false);
        notificationBuilder.setContentText(progress + "%");
        // Reached only when progress hits 1.0 exactly; the text then switches from a percentage to
        // install messages.
        if (progress == 100) {
            notificationBuilder.setContentTitle(getString(R.string.start_install));
            notificationBuilder.setContentText(getString(R.string.installing));
        }
        NotificationManagerCompat.from(this).notify(1, notificationBuilder.build());
    }
}
