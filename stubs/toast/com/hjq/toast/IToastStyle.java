package com.hjq.toast;

/**
 * Stand-in for the com.hjq toast library's {@code IToastStyle}: how the toast looks. Sizes are in
 * dp; only the members frame/util/ToastHelper overrides.
 */
public interface IToastStyle {

    int getGravity();

    int getYOffset();

    int getZ();

    int getCornerRadius();

    int getPaddingLeft();

    int getPaddingTop();
}
