/*
 * Streams a download through the shared engine into a local file and reports to a
 * DownloadCallback. execute(callback) subscribes on the io scheduler, and writeToFile then copies
 * the body in 1 MiB chunks, calling onStart, onProgress after each chunk, and finally onSuccess or
 * onError. Both the request and the file writing run on io threads, so callback methods are not
 * called on the main thread.
 */
package com.nortenix.core.http.request;

import com.nortenix.core.http.callback.DownloadCallback;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import okhttp3.ResponseBody;
import okhttp3.internal.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Writes a response body to file. execute() returns null, so results arrive only through
 * execute(DownloadCallback).
 */
public class DownloadRequest extends BaseRequest<DownloadRequest> {

    private File file;

    public DownloadRequest(String url, File file) {
        super(url);
        this.file = file;
    }

    @Override
    public Observable<String> execute() {
        return null;
    }

    public void execute(final DownloadCallback callback) {
        // 检查file
        if (null == file) {
            return;
        }
        // 检查callback
        if (null == callback) {
            return;
        }
        buildEngine().download(url)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ResponseBody respBody) {
                        // The whole file copy runs inside onNext and holds this io thread until it
                        // finishes.
                        writeToFile(respBody, callback);
                    }

                    @Override
                    public void onError(Throwable t) {
                        // Only failures of the request itself arrive here; failures while writing
                        // are reported by writeToFile's own catch.
                        callback.onError(t);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    public void writeToFile(ResponseBody respBody, DownloadCallback callback) {
        callback.onStart();
        /** 下载的步骤：
         *  创建流；
         *  创建缓冲区；
         *  定义len,记录读取的内容的长度；
         *  while ((len = is.read(buf)) != -1) {循环读取内容；}
         */
        InputStream is = respBody.byteStream();
        // 总长度
        long totalLength = respBody.contentLength();
        OutputStream savedFile = null;
        try {
            // FileOutputStream creates the file or truncates an existing one, so earlier contents
            // are replaced.
            savedFile = new FileOutputStream(file);
            int len;
            // One buffer is reused for every read, and len says how many of its bytes are valid in
            // each round.
            byte[] buf = new byte[1 * 1024 * 1024];
            long currentLength = 0;
            // 循环，边读边写
            while ((len = is.read(buf)) != -1) {
                savedFile.write(buf, 0, len);
                // 当前文件的长度
                currentLength += len;
                // 将当前长度转换成double类型
                double currentLengthAsDouble = Double.valueOf(currentLength);
                // 将总长度转换成double类型
                double totalLengthAsDouble = Double.valueOf(totalLength);
                // 计算文件在进度百分比，是double类型；长度未知（-1）时为0
                double doubleProgress = totalLength > 0 ? (currentLengthAsDouble * 1) / totalLengthAsDouble : 0;
                // 转换成float类型
                float floatProgress = (float) doubleProgress;
                // Example: with totalLength 4194304 and every read filling the buffer, progress
                // steps 0.25, 0.5, 0.75 and 1.0; with totalLength -1 every report carries 0.
                callback.onProgress(currentLength, totalLength, floatProgress);
            }
            // 整个流读完了，就证明读完了整个文件，就是下载整个文件完成了
            callback.onSuccess();
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure while opening, reading or writing ends the loop and reports onError
            // instead of onSuccess, after onStart has already fired.
            callback.onError(e);
        } finally {
            // 关闭流
            Util.closeQuietly(savedFile);
            // Runs on success and failure alike, and closeQuietly swallows errors from close so
            // they do not change the outcome already reported.
            Util.closeQuietly(is);
        }
    }
}
