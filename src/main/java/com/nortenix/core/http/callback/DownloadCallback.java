package com.nortenix.core.http.callback;

/**
 * Driven by writeToFile. progress is currentLength divided by totalLength (0 while the length is
 * unknown), and onSuccess fires once the whole body has been read.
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
