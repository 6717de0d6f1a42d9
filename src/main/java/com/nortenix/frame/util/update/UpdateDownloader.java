/*
 * Downloads an update package to a path through DownloadClient and, on success, asks AndPermission
 * to install the file. In either outcome the optional onComplete runs first and the service
 * binding is released afterwards; start and progress events are ignored.
 */
package com.nortenix.frame.util.update;

import android.content.Context;

import com.nortenix.core.http.callback.DownloadCallback;

import java.io.File;

public class UpdateDownloader {
    private Context context;
    private String url;
    private String path;
    /**
     * Kept in a field so the callbacks can unbind the same client that started the download.
     */
    private DownloadClient client;

    public UpdateDownloader(Context context, String url, String path) {
        this.context = context;
        this.url = url;
        this.path = path;
    }

    public void download(Runnable onComplete) {
        client = new DownloadClient(context, url, path, new DownloadCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onProgress(long loadedSize, long totalSize, float progress) {

            }

            @Override
            public void onError(Throwable e) {
                // A failed download ends as a finished one does, without the install.
                if (null != onComplete) onComplete.run();
                client.unbind();
            }

            @Override
            public void onSuccess() {
                // onComplete runs before the install request, so the caller hears of completion
                // before the installer is launched.
                if (null != onComplete) onComplete.run();
                //安装APP
                com.yanzhenjie.permission.install.InstallRequest builder = com.yanzhenjie.permission.AndPermission.with(context).install();
                builder.file(new File(path));
                builder.start();

                //解除绑定
                client.unbind();
            }
        });
        // Called only after client is assigned, so the callbacks always find it set.
        client.bind();
    }

}
