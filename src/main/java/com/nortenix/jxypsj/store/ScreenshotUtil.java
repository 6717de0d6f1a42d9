/*
 * Captures a ScrollView's full content as a bitmap, saves it as a JPEG in the public Pictures
 * directory, has the media scanner index it and reports the result by toast. saveScreenshot drives
 * that path: captureScrollView, then saveBitmap, then scanMediaFile. compressBitmap is separate:
 * it halves the image and lowers JPEG quality until the encoded size fits about 512 KB.
 */
package com.nortenix.jxypsj.store;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Environment;
import android.widget.ScrollView;

import com.nortenix.frame.util.ToastHelper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

public class ScreenshotUtil {
    public static boolean saveBitmap(Bitmap bitmap, String savePath) {
        try {
            // Writes JPEG at quality 100; failures are printed and not rethrown, and the result
            // tells whether the file was written.
            FileOutputStream fos = new FileOutputStream(savePath);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 求出ScrollView中的View占用总高度，设置背景颜色为白色，再把整个ScrollView绘制到图片中
     */
    public static Bitmap captureScrollView(ScrollView scrollView) {
        Bitmap bitmap = null;
        int h = 0;
        // Summing the child heights gives the full content height, not just the visible part. A
        // zero total, as with children not yet laid out, makes createBitmap throw.
        for (int i = 0; i < scrollView.getChildCount(); i++) {
            h += scrollView.getChildAt(i).getHeight();
            // RGB_565 has no alpha and a new bitmap starts black, so this white background keeps
            // transparent areas from turning black. The background stays on the live views after
            // the capture.
            scrollView.getChildAt(i).setBackgroundColor(Color.WHITE);
        }
        bitmap = Bitmap.createBitmap(scrollView.getWidth(), h, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        scrollView.draw(canvas);
        return bitmap;
    }

    private static String getPicturesDir() {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        try {
            dir.mkdirs();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dir.getAbsolutePath();
    }

    public static void scanMediaFile(Context context, String filePath) {
        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.parse("file://" + filePath);
        scanIntent.setData(uri);
        context.sendBroadcast(scanIntent);
    }

    /**
     * 保存ScrollView截长图到本地，并通知相册扫描该文件
     */
    public static void saveScreenshot(ScrollView scrollView) {
        Bitmap bitmap = captureScrollView(scrollView);
        // The file is named by the current millisecond, so two saves in the same millisecond write
        // to the same file.
        String fileName = getPicturesDir() + "/" + System.currentTimeMillis() + ".jpg";
        if (!saveBitmap(bitmap, fileName)) {
            ToastHelper.show("保存失败");
            return;
        }
        scanMediaFile(scrollView.getContext(), fileName);
        ToastHelper.show("保存成功");
    }

    /**
     * 压缩图片：先缩放为一半尺寸，再逐步降低质量，直到不超过512KB
     */
    public static Bitmap compressBitmap(Bitmap bitmap) {
        //图片允许最大空间 单位：KB
        double maxSize = 512.00;
        //定义压缩比   0-100   0 表示最小
        int quality = 100;

        Matrix matrix = new Matrix();
        matrix.setScale(0.5F, 0.5F);
        // The 0.5 scale halves each side. For example, 2000x1000 becomes 1000x500, a quarter of
        // the pixels.
        Bitmap zoomedBm = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

        //将bitmap压缩到数组中，用于判断压缩后的大小
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        //第一次进行质量压缩
        zoomedBm.compress(Bitmap.CompressFormat.JPEG, quality, stream);

        //循环判断如果压缩后图片是否大于maxSize,大于继续压缩
        while (stream.toByteArray().length/1024 > maxSize) {
            // 重置ByteArrayOutputStream即清空
            stream.reset();
            // The loop test divides bytes by 1024 as integers, so up to 525311 bytes counts as 512
            // and passes. On the first pass quality is still 100, so a 600 KB first result is
            // encoded again at 100 before quality drops to 90, then 80, and so on.
            zoomedBm.compress(Bitmap.CompressFormat.JPEG, quality, stream);
            //按quality压缩，把压缩后的数据存放到stream中
            quality -= 10;
        }
        // The final bytes are decoded into a new bitmap, and the input bitmap and zoomedBm are
        // left as they are.
        ByteArrayInputStream bais = new ByteArrayInputStream(stream.toByteArray());
        //将bais流转换成bitmap
        return BitmapFactory.decodeStream(bais, null, null);
    }
}
