/*
 * Initializes the ToastUtils library once per process with a custom black style and exposes a
 * static show() that makes sure initialization has happened first. The style gives toasts large
 * rounded corners, bottom-center placement lifted by a vertical offset, no elevation and custom
 * left and top padding.
 */
package com.nortenix.frame.util;

import android.app.Application;
import android.content.Context;
import android.view.Gravity;

import com.nortenix.core.util.AppContext;
import com.hjq.toast.ToastUtils;
import com.hjq.toast.style.ToastBlackStyle;

public class ToastHelper {

    private static volatile ToastHelper instance;

    private ToastHelper(Context context) {
        // The application context must be an Application instance, or this cast throws.
        ToastUtils.init((Application) context.getApplicationContext(), new ToastStyle());
    }

    /**
     * The context is used only on the first call; later calls ignore it and return the existing
     * instance.
     */
    public static ToastHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (ToastHelper.class) {
                if (instance == null) {
                    instance = new ToastHelper(context);
                }
            }
        }
        return instance;
    }


    public static void show(CharSequence message) {
        // Called for its side effect only, so the library is initialized before the first toast.
        getInstance(AppContext.getContext());
        ToastUtils.show(message);
    }

    public static class ToastStyle extends ToastBlackStyle {


        @Override
        public int getCornerRadius() {
            return 100;
        }

        @Override
        public int getGravity() {
            return Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        }

        @Override
        public int getYOffset() {
            return 180;
        }

        @Override
        public int getZ() {
            return 0;
        }

        @Override
        public int getPaddingLeft() {
            return 14;
        }


        @Override
        public int getPaddingTop() {
            return 8;
        }

    }
}
