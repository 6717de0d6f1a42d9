/*
 * A helper, not a view itself, builds a transparent NavigationBar inside a given container, with a
 * setting icon that opens SettingActivity. onScrollChanged uses the scroll offset and the bar's
 * height to switch the status bar between dark and light mode at half height. Across the full
 * height, it also fades the background from transparent to white and the icon from white to black.
 */
package com.nortenix.jxypsj.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nortenix.core.util.ResUtils;
import com.nortenix.core.util.StatusBarUtil;
import com.nortenix.frame.widget.navbar.NavigationBar;
import com.nortenix.jxypsj.R;
import com.nortenix.jxypsj.module.shop.activity.SettingActivity;

public class SettingTitleBar {

    private final Intent settingIntent;
    private       NavigationBar titleBar;

    /**
     * @param context       上下文
     * @param container 根布局
     */
    public SettingTitleBar(Context context, ViewGroup container) {
        // The intent is built once and reused on every click of the setting icon.
        settingIntent = new Intent(context, SettingActivity.class);

        NavigationBar.Builder builder = NavigationBar.create(context, container, 1);
        builder.addRightImageRes(R.drawable.ic_white_setting);
        builder.setOnRightItemClickListener(new NavigationBar.OnRightItemClickListener() {
            @Override
            public void onItemClick(View v, int index) {
                // Uses the context passed to the constructor, which the anonymous listener
                // captures.
                if (context != null) {
                    context.startActivity(settingIntent);
                }
            }
        });

        // 设置状态栏为透明色
        builder.setStatusBarColor(Color.TRANSPARENT);
        builder.setBackgroundColor(Color.TRANSPARENT);

        titleBar = builder.build();
    }

    /**
     * 设置页面标题设置按钮可见性
     *
     * @param isVisible 是否可见
     */
    public void setSettingVisible(boolean isVisible) {
        // Hides the whole bar through its root view, not just the setting icon.
        titleBar.setRootVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * 展示页面标题栏
     *
     * @param y       标题栏Y轴滑动距离
     */
    public void onScrollChanged(Activity activity, int y) {
        int height = titleBar.getHeight();
        // The height is 0 before the bar is laid out. Returning here avoids dividing by zero when
        // scale is computed.
        if (height == 0) { return; }

        // 标题栏滑动距离大于1/2时切换状态栏样式
        if (y > height / 2) {
            StatusBarUtil.setDarkMode(activity);
        } else {
            StatusBarUtil.setLightMode(activity);
        }

        int argb = Color.WHITE;
        // Assumes right item 0 is the ImageView added by addRightImageRes.
        ImageView settingImg = (ImageView) titleBar.getRightItem(0);
        // For example, with a height of 200 and y of 50, scale is 0.25, the background alpha is 63
        // because the cast truncates 63.75, and the icon colour is a quarter of the way from white
        // to black. A negative y skips this block, so the icon gets plain white.
        if (y >= 0 && y <= height) {
            float scale = y / (float) height;
            // 设置图标颜色（白——>黑）
            argb = net.lucode.hackware.magicindicator.buildins.ArgbEvaluatorHolder.eval(scale, Color.WHITE, Color.BLACK);
            // 设置标题栏颜色：完全透明——>白
            titleBar.setBackgroundColor(Color.argb((int) (scale * 255), 255, 255, 255));
            // 标题栏底部分割线：全透明
            titleBar.setDividerColor(Color.TRANSPARENT);
        }

        // Past the bar's height, fixed colours replace the gradient, and the divider becomes
        // visible.
        if (y > height) {
            settingImg.setColorFilter(Color.BLACK);
            // 设置标题栏颜色：白
            titleBar.setBackgroundColor(Color.WHITE);
            // 标题栏底部分割线颜色
            titleBar.setDividerColor(ResUtils.getColor(R.color.color_F7F9FC));
        } else {
            // 渐变
            settingImg.setColorFilter(argb);
        }
    }
}
