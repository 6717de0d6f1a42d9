/*
 * Wraps ShareSDK to share a bitmap or plain text to a named WeChat platform, chats or Moments.
 * getInstance lazily creates one shared helper, and its constructor initialises MobSDK with the
 * app key and secret. That must happen before any platform is requested. Each share method builds
 * ShareParams, attaches a listener adapter to the chosen platform object and calls share. The
 * adapter forwards the SDK's callbacks to a ShareListener without their arguments, so callers
 * learn only whether the share failed, completed or was cancelled.
 */
package com.nortenix.social.share;

import android.content.Context;
import android.graphics.Bitmap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.mob.MobSDK;

import java.util.HashMap;

public class ShareHelper {

    public static final String WECHAT_NAME = Wechat.NAME;
    public static final String MOMENTS_NAME = WechatMoments.NAME;
    /**
     * Set once under the class lock by double-checked locking; volatile lets other threads see the
     * fully constructed helper.
     */
    public static volatile ShareHelper INSTANCE;

    private ShareHelper(Context context) {
        // Uses the application context so that the long-lived singleton does not hold an activity.
        MobSDK.init(context.getApplicationContext(), "YOUR_MOB_APP_KEY", "YOUR_MOB_APP_SECRET");
    }

    /**
     * Only the first call's context is used; later calls return the existing helper and ignore
     * their argument.
     */
    public static ShareHelper getInstance(Context context) {
        if (INSTANCE == null) {
            synchronized (ShareHelper.class) {
                if (INSTANCE == null) {
                    INSTANCE = new ShareHelper(context);
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Asks ShareSDK whether the WeChat chat platform's client is usable; the Moments platform is
     * not queried separately.
     */
    public boolean isWechatValid() {
        return ShareSDK.getPlatform(WECHAT_NAME).isClientValid();
    }

    public void shareImage(String platformToShare, Bitmap image, final ShareListener listener) {
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setShareType(Platform.SHARE_IMAGE);
        sp.setImageData(image);
        // platformToShare picks the ShareSDK platform by name, normally WECHAT_NAME or
        // MOMENTS_NAME.
        Platform platform = ShareSDK.getPlatform(platformToShare);
        //设置分享事件回调
        platform.setPlatformActionListener(new PlatformActionListener() {

            @Override
            public void onError(Platform p, int action, Throwable error) {
                // A null listener is allowed; the event is then dropped.
                if (listener != null) {
                    listener.onError();
                }
            }

            @Override
            public void onComplete(Platform p, int action, HashMap<String, Object> result) {
                if (listener != null) {
                    listener.onComplete();
                }
            }

            @Override
            public void onCancel(Platform p, int action) {
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
        //执行图片分享
        platform.share(sp);
    }


    /**
     * Same flow as shareImage, with a text share type and the text as the body.
     */
    public void shareText(String platformToShare, String text, final ShareListener listener) {
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setShareType(Platform.SHARE_TEXT);
        sp.setText(text);
        Platform platform = ShareSDK.getPlatform(platformToShare);
        //设置分享事件回调
        platform.setPlatformActionListener(new PlatformActionListener() {

            @Override
            public void onError(Platform p, int action, Throwable error) {
                if (listener != null) {
                    listener.onError();
                }
            }

            @Override
            public void onComplete(Platform p, int action, HashMap<String, Object> result) {
                if (listener != null) {
                    listener.onComplete();
                }
            }

            @Override
            public void onCancel(Platform p, int action) {
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
        //执行文本分享
        platform.share(sp);
    }

    public interface ShareListener {

        void onError();
        void onComplete();
        void onCancel();
    }

}
