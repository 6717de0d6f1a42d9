package com.nortenix.core.http.callback;

/**
 * Driven by writeToFile. progress is currentLength divided by totalLength, and onSuccess fires
 * only when the two are equal.
 */
public interface DownloadCallback {

    // 开始下载
    void onStart();

    // 已经下载的大小和文件总大小和当前进度
    void onProgress(long currentLength, long totalLength, float progress);

    // 下载发生异常
    void onError(Throwable e);

    //下载成功
    void onSuccess();
}
