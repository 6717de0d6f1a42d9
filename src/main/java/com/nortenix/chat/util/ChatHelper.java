/*
 * Holds the chat SDK for the app. The first getInstance call initialises EMClient with the
 * application context. login and logout hand the SDK a wrapper around the app's own Callback,
 * which drops progress reports and passes results through. Callers must go through getInstance
 * before calling login or logout, so that the SDK has been initialised.
 */
package com.nortenix.chat.util;

import android.content.Context;

import com.hyphenate.chat.EMClient;

/**
 * 聊天账号工具：初始化聊天 SDK，登录、退出聊天账号。聊天账号即卖家 id。
 */
public class ChatHelper {
    /**
     * volatile so that a thread reading the field outside the lock sees a fully built instance.
     */
    private static volatile ChatHelper instance;

    private ChatHelper(Context context) {
        EMClient.getInstance().init(context.getApplicationContext());
    }

    /**
     * The first call initialises the chat SDK with the application context.
     */
    public static ChatHelper getInstance(Context context) {
        // Double-checked locking: the lock is taken only while no instance exists. The context
        // passed to any later call is ignored.
        if (instance == null) {
            synchronized (ChatHelper.class) {
                if (instance == null) {
                    instance = new ChatHelper(context);
                }
            }
        }
        return instance;
    }

    /**
     * Whether a chat account is signed in.
     */
    public boolean isLoggedIn() {
        return EMClient.getInstance().isLoggedInBefore();
    }

    /**
     * Signs the chat account {@code userId} in; its password is the same id. The callback, which
     * may be null, is told the result on the main thread.
     */
    public void login(String userId, Callback callback) {
        EMClient.getInstance().login(userId, userId, wrap(callback));
    }

    /**
     * Signs the chat account out; the callback is told the result on the main thread.
     */
    public void logout(Callback callback) {
        EMClient.getInstance().logout(wrap(callback));
    }

    /**
     * The wrapper lets a null callback be used. Success and error are passed on, and progress is
     * dropped.
     */
    private static com.hyphenate.helpdesk.callback.Callback wrap(final Callback callback) {
        return new com.hyphenate.helpdesk.callback.Callback() {
            @Override
            public void onSuccess() {
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onError(int code, String error) {
                if (callback != null) {
                    callback.onError(code, error);
                }
            }

            @Override
            public void onProgress(int progress, String status) {
            }
        };
    }

    /**
     * The app's callback for login and logout results, with the error code and message as the SDK
     * reports them.
     */
    public interface Callback {
        void onSuccess();

        void onError(int code, String message);
    }
}
