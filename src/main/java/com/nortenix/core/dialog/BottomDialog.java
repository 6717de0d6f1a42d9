/*
 * Shows a dialog pinned to the window bottom that slides up and fades in, then slides down and
 * fades out before really closing. Every setContentView overload records the content view, because
 * both animations run on that view. onCreate sizes the window to content height and the shorter
 * screen side; dismiss starts the exit animation and the real dismissal is posted once it ends,
 * with the dismissing flag ignoring repeat requests while it plays.
 */
package com.nortenix.core.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;

import androidx.annotation.LayoutRes;

import com.nortenix.core.R;

/**
 * 自定义底部dialog
 */
public class BottomDialog extends Dialog {

    /**
     * show notifies it after the enter animation starts; while it is null the call is skipped.
     */
    private OnShowListener showListener;
    /**
     * True from the exit animation's start until its end, so a second dismiss during those 200 ms
     * does nothing.
     */
    private boolean dismissing = false;
    private View contentView;

    public BottomDialog(Context context) {
        super(context, R.style.StyleBaseBottomSheet);
    }

    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        contentView = LayoutInflater.from(getContext()).inflate(layoutResID, null);
        super.setContentView(contentView);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        this.contentView = view;
        super.setContentView(view, params);
    }

    @Override
    public void setContentView(View view) {
        this.contentView = view;
        super.setContentView(view);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Clearing the decor view's padding lets the content fill the width assigned below.
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER | Gravity.BOTTOM;
        int widthPixels = getScreenWidth();
        int heightPixels = getScreenHeight();
        // Width is the smaller screen side: a 1080x2340 display gives 1080 in portrait, and in
        // landscape the 1080 height is used again, so the sheet keeps portrait width.
        lp.width = widthPixels < heightPixels ? widthPixels : heightPixels;
        getWindow().setAttributes(lp);
        setCanceledOnTouchOutside(true);
    }

    @Override
    public void show() {
        super.show();
        // The enter animation starts after super.show, once the window holding the content view
        // exists.
        animateShow();
        if (showListener != null) {
            showListener.onShow();
        }
    }

    @Override
    public void dismiss() {
        // Returns while the exit animation is running, so a repeated call does not restart it.
        if (dismissing) {
            return;
        }
        animateDismiss();
    }

    /**
     * 动画关闭dialog
     */
    private void animateDismiss() {
        if (contentView == null) {
            return;
        }
        // Moves from its own position down by one full own height (toY 1f relative to self) while
        // fading out, so the sheet slides below the bottom edge.
        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0f);       //透明度 1->0
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(translateAnimation);
        animationSet.addAnimation(alphaAnimation);
        animationSet.setInterpolator(new DecelerateInterpolator());
        animationSet.setDuration(200);
        // FillAfter holds the shifted, transparent end state until the window goes, so the content
        // does not jump back before closing.
        animationSet.setFillAfter(true);
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                dismissing = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                dismissing = false;
                // BottomDialog.super.dismiss calls Dialog's dismiss directly, skipping this
                // class's override that would start another animation; posting runs it after the
                // animation callback has returned.
                contentView.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            BottomDialog.super.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        contentView.startAnimation(animationSet);
    }

    private void animateShow() {
        if (contentView == null) {
            return;
        }
        // Starts one own height below its place (fromY 1f) and fully transparent, ending in place
        // and opaque after 200 ms.
        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1f);       //透明度 0->1
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(translateAnimation);
        animationSet.addAnimation(alphaAnimation);
        animationSet.setInterpolator(new DecelerateInterpolator());
        animationSet.setDuration(200);
        animationSet.setFillAfter(true);
        contentView.startAnimation(animationSet);
    }

    private DisplayMetrics getDisplayMetrics() {
        DisplayMetrics dm = new DisplayMetrics();
        // Reads the default display's current metrics, so width and height swap when the screen
        // rotates.
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm;
    }


    public int getScreenWidth() {
        return getDisplayMetrics().widthPixels;
    }


    public int getScreenHeight() {
        return getDisplayMetrics().heightPixels;
    }


    private WindowManager getWindowManager() {
        return (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
    }

    public View getContentView() {
        return contentView;
    }

    public interface OnShowListener {
        void onShow();
    }

}
