/*
 * Decodes the source image, writes it as a JPEG of the set quality into the target folder on a new
 * thread named "compressor", and posts the result or error to the listener through a main-looper
 * Handler. setUp must run before launch, and only onStart runs on the calling thread.
 */
package me.shouheng.compress.strategy.compress;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import me.shouheng.compress.listener.CompressListener;

/**
 * Stand-in for the me.shouheng Compressor library's compress strategy {@code Compressor}: decodes
 * the source image and writes it again as a JPEG of the set quality into the target folder, on a
 * worker thread; the listener hears of it on the main thread.
 */
public class Compressor {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private File srcFile;
    private int quality;
    private File targetDir;
    private CompressListener listener;

    /** Called by {@code Compress.strategy(..)}. */
    public void setUp(File srcFile, int quality, File targetDir, CompressListener listener) {
        this.srcFile = srcFile;
        this.quality = quality;
        this.targetDir = targetDir;
        this.listener = listener;
    }

    /** Starts the compression. */
    public void launch() {
        if (listener != null) {
            listener.onStart();
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final File result = compress();
                    deliver(result, null);
                } catch (final Exception e) {
                    deliver(null, e);
                }
            }
        }, "compressor").start();
    }

    private File compress() throws IOException {
        Bitmap bitmap = BitmapFactory.decodeFile(srcFile.getAbsolutePath());
        if (bitmap == null) {
            throw new IOException("Cannot decode image " + srcFile);
        }
        if (!targetDir.exists() && !targetDir.mkdirs()) {
            throw new IOException("Cannot create folder " + targetDir);
        }
        String name = srcFile.getName();
        int dot = name.lastIndexOf('.');
        if (dot > 0) {
            name = name.substring(0, dot);
        }
        File result = new File(targetDir, name + "_" + System.currentTimeMillis() + ".jpg");
        OutputStream out = new FileOutputStream(result);
        try {
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out)) {
                throw new IOException("Cannot write " + result);
            }
        } finally {
            out.close();
            bitmap.recycle();
        }
        return result;
    }

    private void deliver(final File result, final Throwable error) {
        if (listener == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (error != null) {
                    listener.onError(error);
                } else {
                    listener.onSuccess(result);
                }
            }
        });
    }
}
