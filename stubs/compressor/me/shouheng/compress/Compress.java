package me.shouheng.compress;

import android.content.Context;

import java.io.File;

import me.shouheng.compress.listener.CompressListener;
import me.shouheng.compress.strategy.compress.Compressor;

/**
 * Stand-in for the me.shouheng Compressor library's entry class {@code Compress}: collects the
 * source image, JPEG quality, target folder and listener, and hands them to the strategy that does
 * the work. Only the members frame/util/ImageCompressor calls.
 */
public class Compress {

    private final Context context;
    private final File srcFile;
    private int quality = 75;
    private String targetDir;
    private CompressListener listener;

    private Compress(Context context, File srcFile) {
        this.context = context.getApplicationContext();
        this.srcFile = srcFile;
    }

    public static Compress with(Context context, File srcFile) {
        return new Compress(context, srcFile);
    }

    /** JPEG quality, 0 to 100. */
    public Compress setQuality(int quality) {
        this.quality = quality;
        return this;
    }

    /** Folder the compressed file is written to; the app's cache folder when not set. */
    public Compress setTargetDir(String targetDir) {
        this.targetDir = targetDir;
        return this;
    }

    public Compress setCompressListener(CompressListener listener) {
        this.listener = listener;
        return this;
    }

    /** Hands this request to the strategy, which then runs it on {@code launch()}. */
    public Compressor strategy(Compressor compressor) {
        File dir = targetDir != null ? new File(targetDir) : context.getCacheDir();
        compressor.setUp(srcFile, quality, dir, listener);
        return compressor;
    }
}
