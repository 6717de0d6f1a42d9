/*
 * Runs a pick as two or three activity round trips: takePhoto or pickFromGallery starts a screen,
 * the host's onActivityResult brings the answer back, handlePicture either delivers the file or
 * starts the crop screen, and the crop's own result delivers the cropped file. photoFile and
 * cropFile carry state between starting a screen and handling its result, so one helper should
 * drive one pick at a time. Every picture is written under the app's external Pictures directory
 * before it reaches the callback.
 */
package com.nortenix.core.util;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import com.yanzhenjie.permission.AndPermission;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Takes a picture with the camera or picks one from the gallery, crops it to a square when isCrop
 * is set (and a crop screen exists), and hands the resulting file to the callback. The host
 * activity must forward its onActivityResult here. Files are shared with the camera and the crop
 * screen through AndPermission's FileProvider.
 */
public class PhotoHelper {

    /**
     * Request codes for the three round trips; onActivityResult ignores any other code, so these
     * must differ from the codes the host activity uses itself.
     */
    private static final int REQUEST_CAMERA = 0x3101;
    private static final int REQUEST_GALLERY = 0x3102;
    private static final int REQUEST_CROP = 0x3103;

    private final Activity activity;
    private final boolean isCrop;
    private final PickCallback callback;
    /* 拍照或从相册复制得到的图片 */
    private File photoFile;
    /* 裁剪结果 */
    private File cropFile;

    public PhotoHelper(Activity activity, boolean isCrop, PickCallback callback) {
        this.activity = activity;
        this.isCrop = isCrop;
        this.callback = callback;
    }

    /**
     * 拍照
     */
    public void takePhoto() {
        // The camera writes into this file through EXTRA_OUTPUT, so the camera result is handled
        // by reading photoFile rather than the result Intent.
        photoFile = newFile("photo");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        grantOutput(intent, AndPermission.getFileUri(activity, photoFile));
        activity.startActivityForResult(intent, REQUEST_CAMERA);
    }

    /**
     * 从相册选取
     */
    public void pickFromGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        activity.startActivityForResult(intent, REQUEST_GALLERY);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or failed screen ends the pick with no callback at all.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_CAMERA) {
            handlePicture(photoFile);
        } else if (requestCode == REQUEST_GALLERY && data != null && data.getData() != null) {
            // The gallery hands a content Uri; its bytes are copied to a file of this app.
            photoFile = newFile("pick");
            // When the copy fails nothing is delivered and the pick ends there.
            if (copy(data.getData(), photoFile)) {
                handlePicture(photoFile);
            }
        } else if (requestCode == REQUEST_CROP) {
            deliver(cropFile);
        }
    }

    private void handlePicture(File file) {
        if (!isCrop) {
            deliver(file);
            return;
        }
        // Created before it is known whether a crop screen exists; it is only delivered when
        // REQUEST_CROP comes back.
        cropFile = newFile("crop");
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(AndPermission.getFileUri(activity, file), "image/*");
        intent.putExtra("crop", "true");
        // Equal aspect values ask for a square crop; return-data false tells the crop screen to
        // write to the output Uri instead of returning a bitmap in the Intent.
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("return-data", false);
        grantOutput(intent, AndPermission.getFileUri(activity, cropFile));
        // Without a crop screen on the device the picture is handed on uncropped.
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            deliver(file);
            return;
        }
        activity.startActivityForResult(intent, REQUEST_CROP);
    }

    /**
     * The output Uri also goes in the clip data, so the write grant covers it.
     */
    private void grantOutput(Intent intent, Uri output) {
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        intent.setClipData(ClipData.newRawUri("output", output));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
    }

    private void deliver(File file) {
        callback.onResult(file, Uri.fromFile(file));
    }

    private File newFile(String prefix) {
        File dir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // The prefix tells which step made the file, and the millisecond timestamp keeps
        // successive files apart.
        return new File(dir, prefix + "_" + System.currentTimeMillis() + ".jpg");
    }

    private boolean copy(Uri uri, File target) {
        InputStream in = null;
        OutputStream out = null;
        // A Uri that cannot be opened throws FileNotFoundException, which is an IOException, so
        // that case also ends in false.
        try {
            in = activity.getContentResolver().openInputStream(uri);
            out = new FileOutputStream(target);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return true;
        } catch (IOException e) {
            Log.e("PhotoHelper", "can not read " + uri, e);
            return false;
        } finally {
            // Both streams are closed on every path; a stream left null because opening failed is
            // skipped by closeQuietly.
            closeQuietly(in);
            closeQuietly(out);
        }
    }

    private static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * 选取完成回调
     */
    public interface PickCallback {
        void onResult(File file, Uri uri);
    }
}
