/*
 * Combines PicturePickerDialog with PhotoHelper. requestPermission asks for camera and storage
 * access and shows the choice list, and the chosen option starts a camera capture or a gallery
 * pick. The host Activity must forward onActivityResult so PhotoHelper can deliver the file. Each
 * delivered file closes the list and is compressed, and the compressed file goes to ImageCallback.
 */
package com.nortenix.jxypsj.dialog;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.nortenix.core.util.PhotoHelper;
import com.nortenix.frame.util.ImageCompressor;

import java.io.File;

/**
 * 图片选取弹窗
 */
public class ImagePicker {
    private PicturePickerDialog picker;
    private PhotoHelper photoHelper;
    private ImageCallback listener;

    public ImagePicker(final Activity activity, final boolean isCrop) {
        // 初始化选择弹窗和拍照工具
        picker = new PicturePickerDialog(activity);
        photoHelper = new PhotoHelper(activity, isCrop, new PhotoHelper.PickCallback() {
            @Override
            public void onResult(File file, Uri uri) {
                // The list is closed as soon as a file arrives, before compression finishes.
                picker.dismissListDialog();
                // 成功回调时压缩处理图片文件
                ImageCompressor.getInstance(activity).compress(file, new ImageCompressor.SimpleCompressListener() {
                    @Override
                    public void onSuccess(File file) {
                        // With no listener set, the compressed file is dropped.
                        if (listener != null) {
                            listener.onImageSelected(file);
                        }
                    }
                });
            }
        });

        bindListeners();
    }

    private void bindListeners() {
        picker.setListener(new PicturePickerDialog.PickerListener() {
            @Override
            public void onTakePhoto() {
                photoHelper.takePhoto();
            }

            @Override
            public void onPickLocal() {
                photoHelper.pickFromGallery();
            }
        });
    }

    /**
     * 请求权限
     */
    public void requestPermission() {
        picker.requestPermissions();
    }

    /**
     * The host Activity has to forward its own results here for PhotoHelper to see them.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 处理结果返回
        photoHelper.onActivityResult(requestCode, resultCode, data);
    }

    public void setListener(ImageCallback listener) {
        this.listener = listener;
    }

    /**
     * 完成回调
     */
    public interface ImageCallback {
        void onImageSelected(File imageFile);
    }
}
