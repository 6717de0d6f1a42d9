package com.nortenix.frame.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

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
        this.context = context;
        // The pictures directory is resolved once, here, from the application context.
        picturesPath = this.context.getApplicationContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath();
    }

    public static ImageCompressor getInstance(Context context)
    {
        // Double-checked singleton. The first caller's context is kept; context arguments in later
        // calls are ignored.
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
        me.shouheng.compress.b_2 task = me.shouheng.compress.b_2.a(context, file);
        task.a(60);
        task.a(picturesPath);
        task.a(listener);
        me.shouheng.compress.f.d.a_2 outputOption = me.shouheng.compress.f.b_2.a();
        task.a(outputOption);
        outputOption.d();
    }

    /**
     * 压缩回调
     */
    public static class SimpleCompressListener implements me.shouheng.compress.d.a_2
    {

        /**
         * Empty defaults so callers override only the callbacks they need.
         */
        @Override
        public void a()
        {
        }

        @Override
        public void onError(Throwable e)
        {
        }
    }
}
