/*
 * Subclasses PhotoHelper and adapts its PickCallback to an OnPickListener, so the file and Uri
 * that PhotoHelper delivers go straight to the listener.
 */
package com.nortenix.core.util;

import android.app.Activity;
import android.net.Uri;

import java.io.File;

/**
 * {@link PhotoHelper} under the names the chat screens use: openAlbum or openGallery, openCamera,
 * and the picked file through {@link OnPickListener}.
 */
public class ImagePicker extends PhotoHelper {

    public ImagePicker(Activity activity, boolean isCrop, final OnPickListener listener) {
        super(activity, isCrop, new PickCallback() {
            @Override
            public void onResult(File file, Uri uri) {
                // The listener is only called here, at delivery, so it must not be null by the
                // time a pick completes.
                listener.onImagePicked(file, uri);
            }
        });
    }

    public void openAlbum() {
        pickFromGallery();
    }

    public void openGallery() {
        pickFromGallery();
    }

    public void openCamera() {
        takePhoto();
    }

    public interface OnPickListener {
        void onImagePicked(File file, Uri imageUri);
    }
}
