package com.nortenix.frame.util.update;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.g_2;
import androidx.core.app.j;

import com.nortenix.core.http.EasyHttp;
import com.nortenix.core.http.callback.DownloadCallback;
import com.nortenix.frame.R;

import java.io.File;

public class DownloadService extends Service {

    private NotificationManager notificationManager;
    private g_2.b_2 notificationBuilder;
    private DownloadBinder binder = new DownloadBinder();

    /**
     * 下载服务绑定器
     */
    public class DownloadBinder extends Binder {

        public void download(String url, File file, final DownloadCallback callback) {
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
            NotificationChannel channel = new NotificationChannel("DOWNLOAD", "下载", NotificationManager.IMPORTANCE_DEFAULT);
            channel.enableVibration(false);
            channel.setVibrationPattern(new long[]{0});
            notificationManager.createNotificationChannel(channel);
            notificationBuilder = new g_2.b_2(this, "DOWNLOAD");
        } else {
            notificationBuilder = new g_2.b_2(this);
        }
        notificationBuilder.c(R.mipmap.ic_launcher);
        notificationBuilder.b((getString(R.string.downloading)));
        notificationBuilder.a(100, 0, false);
        j.a(this).a(1, notificationBuilder.a());
        startForeground(1, notificationBuilder.a());
    }

    /**
     * 更新进度
     *
     * @param progress 当前进度
     */
    private void updateProgress(int progress) {
        notificationBuilder.a(100, progress, false);
        notificationBuilder.a((CharSequence) (progress + "%"));
        if (progress == 100) {
            notificationBuilder.b(getString(R.string.start_install));
            notificationBuilder.a((CharSequence) getString(R.string.installing));
        }
        j.a(this).a(1, notificationBuilder.a());
    }
}
