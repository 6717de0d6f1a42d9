/*
 * Builds a dialog from a layout through the nested Builder, which holds style, gravity, size,
 * cancel flags, window animation and click listeners with preset defaults. The constructor sets
 * the content view and binds each stored listener to its view id. onStart applies the cancel
 * flags, gravity, size, optional animation and a transparent background every time the dialog
 * starts. getView caches lookups by id.
 */
package com.nortenix.core.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.StyleRes;

import com.nortenix.core.R;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 自定义Dialog
 */
public class CustomDialog extends Dialog {

    /**
     * A null lookup result is also stored, but getView's null check treats it as a miss and
     * searches again.
     */
    private SparseArray<View> viewCache = new SparseArray<>();
    private Builder builder;

    protected CustomDialog(Builder builder) {
        super(builder.context, builder.styleResId);
        this.setContentView(builder.layoutId);
        // builder has to be assigned before bindClickListeners, which reads its listener map.
        this.builder = builder;
        bindClickListeners();
    }

    private void bindClickListeners() {
        for (Map.Entry<Integer, View.OnClickListener> entry : builder.clickListeners.entrySet()) {
            // An id that is not in the layout yields a null view, and this call then throws
            // NullPointerException.
            getView(entry.getKey()).setOnClickListener(entry.getValue());
        }
    }

    @Override
    public void dismiss() {
        // Dismissing a dialog that is not showing does nothing here.
        if (isShowing()) {
            super.dismiss();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        setCancelable(builder.cancelable);
        setCanceledOnTouchOutside(builder.canceledOnTouchOutside);
        Window window = getWindow();
        window.setGravity(builder.gravity);
        window.setLayout(builder.width, builder.height);
        // -1 means no animation was chosen, so the window's animations are left as they are.
        if (builder.animationResId != -1) {
            window.setWindowAnimations(builder.animationResId);
        }
        // A transparent background leaves only the layout's own drawing visible around its
        // content.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(@IdRes int id) {
        View view = viewCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            viewCache.put(id, view);
        }
        return (T) view;
    }


    public static class Builder {

        private int styleResId, layoutId, gravity, animationResId, width, height;
        private boolean cancelable, canceledOnTouchOutside;
        private Context context;
        private LinkedHashMap<Integer, View.OnClickListener> clickListeners;

        public Builder(@NonNull Context context, @LayoutRes int layoutId) {
            styleResId = R.style.StyleBaseDialog;
            gravity = Gravity.CENTER;
            // Stays -1, meaning no window animation, until setFadeAnimation sets a style.
            animationResId = -1;
            width = ViewGroup.LayoutParams.MATCH_PARENT;
            height = ViewGroup.LayoutParams.WRAP_CONTENT;
            cancelable = true;
            canceledOnTouchOutside = true;
            this.context = context;
            this.layoutId = layoutId;
            clickListeners = new LinkedHashMap<>();
        }

        /**
         * Dialog的风格
         */
        public Builder setStyle(@StyleRes int styleId) {
            this.styleResId = styleId;
            return this;
        }

        /**
         * 设置是否可随返回键取消 取消会触发OnCancelListener
         */
        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /**
         * 设置点击空白区域取消
         */
        public Builder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        public Builder setFadeAnimation() {
            this.animationResId = R.style.StyleAnimAlphaIntOut;
            return this;
        }

        /**
         * Each call creates a new dialog from the current settings and inflates the layout again.
         */
        public CustomDialog build() {
            return new CustomDialog(this);
        }
    }
}
