package me.shouheng.compress.listener;

import java.io.File;

/**
 * Stand-in for the me.shouheng Compressor library's {@code CompressListener}: told on the main
 * thread when a compression starts, succeeds with the written file, or fails.
 */
public interface CompressListener {

    void onStart();

    void onSuccess(File result);

    void onError(Throwable throwable);
}
