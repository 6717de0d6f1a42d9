/*
 * Starts a download by binding to DownloadService: construction deletes any file already at the
 * target path, bind() connects and, once the service is up, hands the URL, file and callback to
 * its binder, and unbind() releases the connection. bind() must come before unbind(), because
 * unbind() passes the connection that bind() creates.
 */
package com.nortenix.frame.util.update;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.nortenix.core.http.callback.DownloadCallback;

import java.io.File;

/**
 * 下载客户端类,用于APP内的绑定类操作
 *
 */
public class DownloadClient {

    private final File file;
    private Context context;
    private String url, path;
    private DownloadCallback callback;
    private ServiceConnection connection;

    public DownloadClient(Context context, String url, String path, DownloadCallback callback) {
        // The application context is used so the binding does not tie the download to a
        // short-lived component.
        this.context = context.getApplicationContext();
        this.url = url;
        this.path = path;
        this.callback = callback;

        file = new File(this.path);
        // Removing an old file first means the download always writes a fresh file rather than
        // meeting a leftover one.
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * 解绑
     */
    public void unbind() {
        context.unbindService(connection);
    }

    /**
     * 绑定服务
     */
    public void bind() {
        if (null == file) {
            return;
        }
        connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                DownloadService.DownloadBinder downloadBinder = (DownloadService.DownloadBinder) service;
                downloadBinder.download(url, file, callback);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {

            }
        };
        Intent intent = new Intent(context, DownloadService.class);
        // BIND_AUTO_CREATE creates the service if it is not running, which leads to its onBind.
        context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
    }
}
