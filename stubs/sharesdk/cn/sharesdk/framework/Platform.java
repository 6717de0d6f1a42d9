package cn.sharesdk.framework;

import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.mob.MobSDK;

import java.util.HashMap;

/**
 * Stand-in for ShareSDK's Platform: a place to share to. There is no share service: a share is
 * written to the log (tag "ShareSDK"), with what is shared and to which platform, and the listener
 * is told complete on the main thread. Whether the client app is installed is asked of the device.
 */
public abstract class Platform {
    public static final int SHARE_TEXT = 1;
    public static final int SHARE_IMAGE = 2;
    /** The action code the listener is told for a share. */
    public static final int ACTION_SHARE = 9;

    private volatile PlatformActionListener listener;

    /** What a share sends. */
    public static class ShareParams {
        private int shareType;
        private String text;
        private Bitmap imageData;

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setImageData(Bitmap imageData) {
            this.imageData = imageData;
        }

        @Override
        public String toString() {
            if (shareType == SHARE_IMAGE) {
                return imageData == null ? "image (none)"
                        : "image " + imageData.getWidth() + "x" + imageData.getHeight();
            }
            return "text \"" + text + "\"";
        }
    }

    /** The platform's name, e.g. {@code Wechat.NAME}. */
    public abstract String getName();

    /** Whether the platform's client, the WeChat app (com.tencent.mm), is installed on the device. */
    public boolean isClientValid() {
        try {
            // The package is fixed, so any subclass checks for WeChat; ShareSDK's Platform checks
            // for each platform's own client.
            MobSDK.getContext().getPackageManager().getPackageInfo("com.tencent.mm", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /** Shares the params: logs them, then tells the listener complete (on the main thread). */
    public void share(ShareParams params) {
        final PlatformActionListener target = listener;
        Log.i("ShareSDK", "share to " + getName() + ": " + params);
        if (target == null) {
            return;
        }
        // Only onComplete is ever called, and its result map is always empty; ShareSDK's Platform
        // also reports failures through onError and cancellations through onCancel.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                target.onComplete(Platform.this, ACTION_SHARE, new HashMap<String, Object>());
            }
        });
    }
}
