package com.nortenix.frame.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

import me.shouheng.compress.Compress;
import me.shouheng.compress.listener.CompressListener;
import me.shouheng.compress.strategy.Strategies;
import me.shouheng.compress.strategy.compress.Compressor;

/**
 * @description 图片压缩
 */
public class ImageCompressor
{
    private static ImageCompressor instance;
    private Context context;
    private String picturesPath;

    private ImageCompressor(Context context)
    {
        // Only the application context is kept, so the singleton holds no screen.
        this.context = context.getApplicationContext();
        // The pictures directory is resolved once, here, from the application context.
        picturesPath = this.context.getApplicationContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath();
    }

    public static ImageCompressor getInstance(Context context)
    {
        // Double-checked singleton. The first caller's application context is kept; context
        // arguments in later calls are ignored.
        if (instance == null) {
            synchronized (ImageCompressor.class) {
                if (instance == null) {
                    instance = new ImageCompressor(context);
                }
            }
        }
        return instance;
    }

    /**
     * 开始压缩
     * @param file 原图文件
     * @param listener 监听
     */
    public void compress(File file, SimpleCompressListener listener)
    {
        Compress task = Compress.with(context, file);
        task.setQuality(60);
        task.setTargetDir(picturesPath);
        task.setCompressListener(listener);
        Compressor compressor = Strategies.compressor();
        task.strategy(compressor);
        compressor.launch();
    }

    /**
     * 压缩回调
     */
    public static class SimpleCompressListener implements CompressListener
    {

        /**
         * Empty defaults so callers override only the callbacks they need.
         */
        @Override
        public void onStart()
        {
        }

        @Override
        public void onSuccess(File result)
        {
        }

        @Override
        public void onError(Throwable e)
        {
        }
    }
}
