package com.nortenix.core.util;

import android.util.DisplayMetrics;
import android.util.TypedValue;

/**
 * 尺寸工具类
 */
public class DimenUtils {

    private static DisplayMetrics getDisplayMetrics() {
        return AppContext.getContext().getResources().getDisplayMetrics();
    }

    /**
     * Returns an integer dimension value that is the converted equivalent of dp.
     */
    public static int dpToPx(float dp) {
        // Truncates toward zero: 10.5dp at density 2.0 gives 21px, and 1dp at density 2.625 gives
        // 2px.
        return (int) toPixels(TypedValue.COMPLEX_UNIT_DIP, dp);
    }

    public static float toPixels(int unit, float value) {
        return TypedValue.applyDimension(unit, value, getDisplayMetrics());
    }
}
