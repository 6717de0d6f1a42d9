/*
 * Static helpers that resolve strings, colors and drawables through the application Context held
 * by AppContext, so callers need only a resource id.
 */
package com.nortenix.core.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

public class ResUtils {

    /**
     * 获取字符串
     */
    public static String getResString(int resId) {
        return AppContext.getContext().getResources().getString(resId);
    }

    /**
     * 获取字符串
     */
    public static String getFormattedString(int resId, Object... formatArgs) {
        // The resource string is the format pattern and the default locale is used, so a resource
        // "%d items" with the argument 3 gives "3 items".
        return String.format(getResString(resId), formatArgs);
    }

    public static int getColor(int resId) {
        return ContextCompat.getColor(AppContext.getContext(), resId);
    }

    /**
     * Returns a bounded {@link Drawable}. Do not override information from
     * {@link Drawable#setBounds(int, int, int, int)} if you use this method.
     */
    public static Drawable getBoundedDrawable(int resId) {
        Drawable d = ContextCompat.getDrawable(AppContext.getContext(), resId);
        // Sizes the drawable to its minimum width and height with the origin at 0,0, so it can be
        // drawn without the caller setting bounds; changing the bounds afterwards undoes this.
        d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
        return d;
    }

    /**
     * 获取圆形的图标
     */
    public static Drawable getCircularDrawable(int resId) {
        Resources resources = AppContext.getContext().getResources();
        Bitmap bitmap = BitmapFactory.decodeResource(resources, resId);
        RoundedBitmapDrawable roundedBitmapDrawable = RoundedBitmapDrawableFactory.create(resources, bitmap);
        // Circular mode uses half of the bitmap's smaller side as the corner radius.
        roundedBitmapDrawable.setCircular(true);
        return roundedBitmapDrawable;
    }
}
