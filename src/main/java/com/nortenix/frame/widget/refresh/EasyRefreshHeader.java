/*
 * Pull-to-refresh header for SmartRefreshLayout that shows a GIF loading image. The constructor
 * inflates the layout with vertical padding clear of the status bar, then loads the GIF through
 * Glide and keeps the view's drawable if it is animatable. The layout calls onStartAnimator when a
 * refresh begins, which starts the animation, and onFinish when it ends, which stops it; the other
 * callbacks do nothing.
 */
package com.nortenix.frame.widget.refresh;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.nortenix.core.util.DimenUtils;
import com.nortenix.core.util.StatusBarUtil;
import com.nortenix.frame.R;
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshKernel;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.constant.SpinnerStyle;

/**
 * 刷新头部
 */
public class EasyRefreshHeader extends FrameLayout implements RefreshHeader {

    private Animatable animatable;

    private ImageView loadingView;

    public EasyRefreshHeader(Context context) {
        super(context);
        initView();
        initAnimation();
    }

    private void initView() {
        View view = View.inflate(getContext(), R.layout.widget_easy_refresh, null);
        loadingView = view.findViewById(R.id.loading_img);
        // 4.4 及以上额外预留状态栏高度
        int padding;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // 获取状态栏高度
            int statusBarHeight = StatusBarUtil.getStatusBarHeight(getContext());
            padding = statusBarHeight + DimenUtils.dpToPx(5.0F);
        } else {
            padding = DimenUtils.dpToPx(20.0F);
        }
        // The same value is used above and below, so on KitKat and later the header grows by twice
        // the status-bar height plus 10 dp, and by 40 dp on older versions.
        view.setPadding(0, padding, 0, padding);
        addView(view);
    }

    private void initAnimation() {
        RequestBuilder<GifDrawable> requestBuilder = Glide.with(getContext()).asGif();
        requestBuilder.load(R.drawable.ic_loading);
        requestBuilder.into(loadingView);

        Drawable drawable = loadingView.getDrawable();
        // Only an Animatable drawable is kept, and it is stopped so the image stays still until a
        // refresh starts.
        if (drawable instanceof Animatable) {
            animatable = (Animatable) drawable;
            animatable.stop();
        }
    }


    @Override
    public void onHorizontalDrag(float percent, int offset, int height) {

    }

    @Override
    public void onInitialized(RefreshKernel kernel, int height, int maxDragHeight) {

    }

    @Override
    public void onReleased(RefreshLayout refreshLayout, int height, int maxDragHeight) {

    }

    @Override
    public void onStartAnimator(RefreshLayout refreshLayout, int height, int maxDragHeight) {
        // The running check avoids restarting an animation already in progress.
        if (animatable != null && !animatable.isRunning()) {
            animatable.start();
        }
    }

    @Override
    public boolean isSupportHorizontalDrag() {
        return false;
    }

    @Override
    public boolean autoOpen(int duration, float dragRate, boolean animationOnly) {
        return false;
    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {

    }

    @Override
    public SpinnerStyle getSpinnerStyle() {
        // Translate moves the header together with the content as it is pulled down.
        return SpinnerStyle.Translate;
    }

    @Override
    public void setPrimaryColors(int... colors) {

    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public int onFinish(RefreshLayout refreshLayout, boolean success) {
        // The return value is the delay in milliseconds the layout waits before closing the
        // header, so it stays open for one second after the animation stops.
        if (animatable != null && animatable.isRunning()) {
            animatable.stop();
        }
        return 1000;
    }

    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {

    }
}
