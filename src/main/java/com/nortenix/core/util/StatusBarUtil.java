/*
 * Static helpers that change the activity window's status bar: its color or transparency, the
 * light or dark look of its icons through the decor view's system UI flags, and the room the page
 * content leaves for it. setTransparent, initStatusBar, setupStatusBar and setColor only forward
 * to transparentStatusBar and setStatusBarColor. Flags are combined with the current system UI
 * visibility, so each call keeps the bits it does not touch.
 */
package com.nortenix.core.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * 状态栏工具类. Light mode means light (white) status bar icons, for dark or transparent headers;
 * dark mode means dark icons, for white bars.
 */
public final class StatusBarUtil {

    /**
     * Height of the system status bar in pixels, 0 when the system does not say.
     */
    public static int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        // The framework dimension is looked up by name; getIdentifier returns 0 when no such
        // resource exists, which maps to a height of 0.
        int resId = resources.getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? resources.getDimensionPixelSize(resId) : 0;
    }

    /**
     * A full-width view as tall as the status bar, to sit under a transparent status bar.
     */
    public static View createStatusBarView(Context context) {
        View view = new View(context);
        // The height is read once, when the view is created.
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight(context)));
        return view;
    }

    /**
     * Makes the status bar transparent and lets the content draw behind it.
     */
    public static void transparentStatusBar(Activity activity) {
        Window window = activity.getWindow();
        // setStatusBarColor only takes effect when FLAG_TRANSLUCENT_STATUS is off and the window
        // draws its system bar backgrounds, hence this pair of flag changes.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        View decorView = window.getDecorView();
        // LAYOUT_FULLSCREEN lets the content extend under the bar and LAYOUT_STABLE keeps the
        // insets steady when bars show or hide; ORing keeps bits already set, such as dark icons.
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    public static void setTransparent(Activity activity) {
        transparentStatusBar(activity);
    }

    public static void initStatusBar(Activity activity) {
        transparentStatusBar(activity);
    }

    public static void setupStatusBar(Activity activity) {
        transparentStatusBar(activity);
    }

    /**
     * The default look of a page with its own header: transparent status bar, light icons.
     */
    public static void apply(Activity activity) {
        transparentStatusBar(activity);
        setLightMode(activity);
    }

    /**
     * Gives the status bar a solid color; the content stays below it.
     */
    public static void setStatusBarColor(Activity activity, int color) {
        Window window = activity.getWindow();
        // The same two flag changes as in transparentStatusBar, needed for the color to show.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
    }

    public static void setColor(Activity activity, int color) {
        setStatusBarColor(activity, color);
    }

    /**
     * 状态栏图标为浅色
     */
    public static void setLightMode(Activity activity) {
        View decorView = activity.getWindow().getDecorView();
        // Clearing LIGHT_STATUS_BAR gives light icons; other bits are kept, and repeating the call
        // changes nothing.
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    /**
     * 状态栏图标为深色
     */
    public static void setDarkMode(Activity activity) {
        View decorView = activity.getWindow().getDecorView();
        // Setting the bit gives dark icons; it is the inverse of setLightMode, so whichever of the
        // two runs last wins.
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    /**
     * Hides the status bar.
     */
    public static void setFullScreen(Activity activity) {
        // FLAG_FULLSCREEN hides the bar without touching the system UI flags set by the other
        // methods.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * Pads the top of the page's content by the status bar height.
     */
    public static void applyStatusBarPadding(Activity activity) {
        View content = getContentRoot(activity);
        if (content != null) {
            // The top padding is replaced, not added to, so calling this twice still leaves one
            // status bar height; left, right and bottom padding are kept.
            content.setPadding(content.getPaddingLeft(), getStatusBarHeight(activity),
                    content.getPaddingRight(), content.getPaddingBottom());
        }
    }

    /**
     * Moves the page's content down by the status bar height, as a top margin.
     */
    public static void applyStatusBarMargin(Activity activity) {
        View content = getContentRoot(activity);
        // A root whose layout params carry no margins is left unchanged; the margin is also
        // replaced rather than added, and setLayoutParams asks for a new layout.
        if (content != null && content.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) content.getLayoutParams();
            lp.topMargin = getStatusBarHeight(activity);
            content.setLayoutParams(lp);
        }
    }

    /**
     * The root of the layout set with setContentView, or null before it is set.
     */
    private static View getContentRoot(Activity activity) {
        ViewGroup parent = activity.findViewById(android.R.id.content);
        // android.R.id.content is the frame holding the setContentView layout, and that layout is
        // its first child.
        return parent != null && parent.getChildCount() > 0 ? parent.getChildAt(0) : null;
    }
}
