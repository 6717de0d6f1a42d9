package com.hjq.toast;

import android.app.Application;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Stand-in for the com.hjq toast library's {@code ToastUtils}: shows the text in an
 * android.widget.Toast, white text on black drawn after the style given to {@link #init}; a new toast
 * replaces the one still showing, and calls from other threads are moved to the main thread.
 */
public final class ToastUtils {

    private static Application application;
    private static IToastStyle style;
    private static Toast current;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private ToastUtils() {
    }

    public static void init(Application app, IToastStyle toastStyle) {
        application = app;
        style = toastStyle;
    }

    public static void show(final CharSequence text) {
        if (application == null) {
            throw new IllegalStateException("ToastUtils.init has not been called");
        }
        // Empty texts are not shown.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        if (Looper.myLooper() != Looper.getMainLooper()) {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    show(text);
                }
            });
            return;
        }
        if (current != null) {
            current.cancel();
        }
        Toast toast = new Toast(application);
        toast.setView(createView(text));
        toast.setDuration(text.length() > 20 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        // The x offset is always 0 here, while the library reads it from the style.
        toast.setGravity(style.getGravity(), 0, dp(style.getYOffset()));
        current = toast;
        toast.show();
    }

    private static TextView createView(CharSequence text) {
        TextView view = new TextView(application);
        view.setText(text);
        // The colours and text size are fixed here, while the library takes them from the style;
        // the right and bottom paddings also just mirror left and top.
        view.setTextColor(0xEEFFFFFF);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        int horizontal = dp(style.getPaddingLeft());
        int vertical = dp(style.getPaddingTop());
        view.setPadding(horizontal, vertical, horizontal, vertical);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xCC000000);
        background.setCornerRadius(dp(style.getCornerRadius()));
        view.setBackground(background);
        view.setZ(dp(style.getZ()));
        return view;
    }

    private static int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                application.getResources().getDisplayMetrics());
    }
}
