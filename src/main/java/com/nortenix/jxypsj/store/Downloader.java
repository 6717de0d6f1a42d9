/*
 * Downloads URLs into local files through FileDownloader and reports each outcome through a
 * DownloadCallback. downloadAll queues a batch into saveDir and starts it as one queue. download
 * starts a single task into the public Movies directory. Both share one listener and one callback
 * field, so each new call replaces the callback for tasks still in flight. init sets up
 * FileDownloader and is needed before either download method.
 */
package com.nortenix.jxypsj.store;

import android.app.Application;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadSampleListener;
import com.liulishuo.filedownloader.FileDownloader;

import java.io.File;
import java.util.List;

/**
 * 下载链接并保存为本地文件
 */

public class Downloader {
    private String saveDir;
    private DownloadCallback callback;

    public Downloader(String saveDir) {
        this.saveDir = saveDir;
    }

    public static void init(Application application) {
        FileDownloader.setup(application);
    }

    /**
     * 批量下载url到指定目录，以时间戳为文件名保存
     */
    public void downloadAll(List<String> urls, DownloadCallback callback) {
        this.callback = callback;
        for (int i = 0; i < urls.size(); i++) {
            BaseDownloadTask task = FileDownloader.getImpl().create(urls.get(i));
            // Saved under saveDir with a millisecond timestamp, the index in the batch (the loop
            // outruns the clock) and a .jpg extension, whatever the URL holds.
            task.setPath(saveDir + "/" + System.currentTimeMillis() + "_" + i + ".jpg");
            // Progress callbacks are turned off, so the listener hears only completion and
            // failure.
            task.setCallbackProgressTimes(0);
            task.setListener(downloadListener);
            task.asInQueueTask().enqueue();
        }

        // The true argument runs the enqueued tasks serially, one after another, with the shared
        // listener.
        FileDownloader.getImpl().start(downloadListener, true);
    }

    /**
     * 下载单个url到影片目录，沿用链接中的文件名
     */
    public void download(String url, DownloadCallback callback) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        this.callback = callback;

        // The name is taken from the last slash onward, so everything after it, query text
        // included, becomes part of the file name.
        int split = url.lastIndexOf("/");
        String end = url.substring(split);
        String savePath = getSaveDir() + "/" + end;
        Log.e("Tag", url + "," + savePath);
        BaseDownloadTask task = FileDownloader.getImpl().create(url);
        task.setPath(savePath);
        task.setListener(downloadListener);
        task.start();
    }

    public String getSaveDir() {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);
        try {
            dir.mkdirs();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dir.getAbsolutePath();
    }

    public FileDownloadSampleListener downloadListener = new FileDownloadSampleListener() {
        @Override
        protected void completed(BaseDownloadTask task) {
            if (callback != null) {
                // Runs once per finished task, so a batch of n URLs can call onCompleted up to n
                // times.
                callback.onCompleted(task.getFilename());
            }
        }

        @Override
        protected void warn(BaseDownloadTask task) {
            if (callback != null) {
                callback.onFailed();
            }
        }

        @Override
        protected void error(BaseDownloadTask task, Throwable e) {
            // Errors are routed through warn, so both cases reach the caller as onFailed with no
            // detail.
            warn(task);
        }
    };

    public interface DownloadCallback {
        void onFailed();
        void onCompleted(String fileName);
    }
}
