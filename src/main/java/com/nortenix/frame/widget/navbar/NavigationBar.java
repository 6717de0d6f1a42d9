/*
 * A title bar assembled from the default navigation bar layout. The Builder collects colors, the
 * title view, left and right item views, status bar flags and click listeners; build() creates the
 * bar. Through LayoutHolder, construction inflates the layout, bindViews applies every setting,
 * and the bar is inserted into the parent at addPosition. Setters called after build change the
 * live views, and item lookups index into the Builder's lists in the order items were added.
 */
package com.nortenix.frame.widget.navbar;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import com.nortenix.core.util.StatusBarUtil;
import com.nortenix.frame.R;
import com.nortenix.ui.alpha.AlphaImageButton;
import com.nortenix.ui.alpha.AlphaTextView;

import java.util.ArrayList;
import java.util.List;

public class NavigationBar extends LayoutHolder<NavigationBar.Builder> {

    private LinearLayout root;

    private LinearLayout leftContainer;

    private FrameLayout centerContainer;

    private LinearLayout rightContainer;

    private View divider;

    private View statusBarView;

    protected NavigationBar(Builder options) {
        super(options);
    }

    @Override
    public void addToParent(View view) {
        // Inserts at the Builder's addPosition, 0 unless given. With the Activity builder, the
        // parent is the parent of the content view, so the bar becomes that parent's first child,
        // ahead of the content frame.
        getParams().getParent().addView(view, getParams().addPosition);
    }

    /**
     * 绑定控件
     */
    @Override
    public void bindViews(View view) {
        // These fields are assigned while the LayoutHolder constructor is still running, which is
        // why they carry no initializers.
        root = view.findViewById(R.id.default_navigation_bar_ll);
        leftContainer = view.findViewById(R.id.default_navigation_bar_left_ll);
        rightContainer = view.findViewById(R.id.default_navigation_bar_right_ll);
        centerContainer = view.findViewById(R.id.default_navigation_bar_center_fl);
        divider = view.findViewById(R.id.default_navigation_bar_divider_v);

        //设置背景
        if (getParams().backgroundRes != -1) {
            // -1 means no background resource was set; a resource, when given, takes the place of
            // the background color, which defaults to white.
            root.setBackgroundResource(getParams().backgroundRes);
        } else {
            root.setBackgroundColor(getParams().backgroundColor);
        }

        // Without a title the center container stays empty, getTitleTextView() returns null, and
        // setTitle and setTitleColor do nothing.
        if (getParams().titleView != null) {
            centerContainer.addView(getParams().titleView);
        }

        //添加左侧视图
        for (int position = 0; position < getParams().leftItems.size(); position++) {
            // Listeners are read once here, so one set on the Builder after build() is never
            // attached.
            if (getParams().leftListener != null) {
                // The tag stores the item's position, which the click handler reads back and
                // passes to the listener.
                getParams().leftItems.get(position).setTag(position);
                getParams().leftItems.get(position).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        getParams().leftListener.onItemClick(view, (Integer) view.getTag());
                    }
                });
            }
            leftContainer.addView(getParams().leftItems.get(position));
        }

        //添加右侧视图
        for (int position = getParams().rightItems.size() - 1; position >= 0; position--) {
            if (getParams().rightListener != null) {
                getParams().rightItems.get(position).setTag(position);
                getParams().rightItems.get(position).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        getParams().rightListener.onItemClick(view, (Integer) view.getTag());
                    }
                });
            }
            rightContainer.addView(getParams().rightItems.get(position));
        }

        //判断是否启动状态栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

            if (getParams().statusBarEnabled) {
                statusBarView = StatusBarUtil.createStatusBarView(getParams().getContext());
                //设置背景
                if (getParams().statusBarRes != -1) {
                    statusBarView.setBackgroundResource(getParams().statusBarRes);
                }
                statusBarView.setBackgroundColor(getParams().statusBarColor);

                // Index 0 places the status bar strip before every other child of the root.
                root.addView(statusBarView, 0);

                // Transparency, padding and margin need an Activity, so a bar built from a plain
                // Context gets the strip but no status bar changes.
                if (getParams().getContext() instanceof Activity) {
                    Activity activity = (Activity) getParams().getContext();

                    StatusBarUtil.transparentStatusBar(activity);

                    // Padding and margin are independent flags, so setting both applies both.
                    if (getParams().statusBarPadding) {
                        StatusBarUtil.applyStatusBarPadding(activity);
                    }

                    if (getParams().statusBarMargin) {
                        StatusBarUtil.applyStatusBarMargin(activity);
                    }
                }

            }
        }

        // The Builder's default divider color is 0, so the divider starts hidden unless a color
        // was set.
        setDividerColor(getParams().dividerColor);
    }

    /**
     * 设置标题文本
     *
     * @param text 文本内容
     */
    public NavigationBar setTitle(CharSequence text) {
        // Without a title view, getTitleTextView returns null and the call does nothing.
        TextView title = getTitleTextView();
        if (title != null) {
            title.setText(text);
        }
        return this;
    }

    /**
     * Attaches to the parent of the Activity's content view.
     */
    public static Builder create(Activity activity) {
        return new Builder(activity);
    }

    public static Builder create(Context context, ViewGroup parent) {
        return new Builder(context, parent);
    }

    /**
     * index is the position in parent at which the bar is inserted.
     */
    public static Builder create(Context context, ViewGroup parent, int index) {
        return new Builder(context, parent, index);
    }

    /**
     * 设置标题文本颜色
     *
     * @param color 颜色
     */
    public NavigationBar setTitleColor(int color) {
        TextView title = getTitleTextView();
        if (title != null) {
            title.setTextColor(color);
        }
        return this;
    }

    /**
     * 设置导航文本
     *
     * @param index 索引
     * @param text 文本内容
     */
    public NavigationBar setItemText(int index, CharSequence text) {
        // Looks only at right items; a missing index or a right item that is not a TextView makes
        // this a no-op.
        TextView alphaTextView = getRightTextView(index);
        if (alphaTextView != null) {
            alphaTextView.setText(text);
        }
        return this;
    }

    /**
     * 设置右侧文本颜色
     *
     * @param index 索引
     * @param color 颜色
     */
    public NavigationBar setRightTextColor(int index, int color) {
        TextView alphaTextView = getRightTextView(index);
        if (alphaTextView != null) {
            alphaTextView.setTextColor(color);
        }
        return this;
    }

    /**
     * 设置左侧图片颜色
     *
     * @param index 索引
     * @param color 颜色
     */
    public NavigationBar setLeftImageColor(int index, int color) {
        // getLeftImage returns null for an index past the list or a non-ImageView item, so the
        // color is then ignored.
        ImageView leftImage = getLeftImage(index);
        if (leftImage != null) {
            leftImage.setColorFilter(color);
        }
        return this;
    }

    /**
     * 设置右侧图片颜色
     *
     * @param index 索引
     * @param color 颜色
     */
    public NavigationBar setRightImageColor(int index, int color) {
        // Only a right item that is an ImageView gets the filter; anything else, or no item at
        // all, is skipped.
        View rightItem = getRightItem(index);
        if (rightItem instanceof ImageView) {
            ((ImageView) rightItem).setColorFilter(color);
        }
        return this;
    }

    /**
     * 设置背景颜色
     *
     * @param color 颜色
     */
    public NavigationBar setBackgroundColor(@ColorInt int color) {
        root.setBackgroundColor(color);
        return this;
    }

    /**
     * 设置分割线颜色
     *
     * @param color 颜色
     */
    public NavigationBar setDividerColor(@ColorInt int color) {
        // 0 is a fully transparent color, so it hides the divider with GONE and frees its space;
        // any other value shows it in that color.
        if (color == 0) {
            divider.setVisibility(View.GONE);
        } else {
            divider.setVisibility(View.VISIBLE);
            divider.setBackgroundColor(color);
        }
        return this;
    }

    public TextView getRightTextView(int index) {
        TextView view = null;
        //如果装配的视图数量小于需要查询的数量，则返回Null
        if (index < getParams().rightItems.size()) {
            View rightView = getParams().rightItems.get(index);
            if (rightView instanceof TextView) {
                view = (TextView) rightView;
            }
        }
        return view;
    }

    public ImageView getLeftImage(int index) {
        ImageView imageView = null;
        //如果装配的视图数量小于需要查询的数量，则返回Null
        if (index < getParams().leftItems.size()) {
            View leftView = getParams().leftItems.get(index);
            if (leftView instanceof ImageView) {
                imageView = (ImageView) leftView;
            }
        }
        return imageView;
    }

    /**
     * status takes View visibility constants; an index past the right items is ignored.
     */
    public NavigationBar setItemVisibility(int index, int status) {
        if (index < getParams().rightItems.size()) {
            getParams().rightItems.get(index).setVisibility(status);
        }
        return this;
    }

    public View getRightItem(int index) {
        View view = null;
        if (index < getParams().rightItems.size()) {
            view = getParams().rightItems.get(index);
        }
        return view;
    }

    public TextView getTitleTextView() {
        TextView view = null;
        // getChildAt returns null when no title was added, and null fails the instanceof test, so
        // the method then returns null.
        View titleView = centerContainer.getChildAt(0);
        if (titleView instanceof TextView) {
            view = (TextView) titleView;
        }
        return view;
    }

    public ViewGroup getRoot() {
        return root;
    }

    /**
     * 设置导航栏根布局的显示状态
     *
     * @param visibility 显示状态
     */
    public NavigationBar setRootVisibility(int visibility) {
        getRoot().setVisibility(visibility);
        return this;
    }

    /**
     * 栏目的高度
     */
    public int getHeight() {
        // Read from the root, which includes the status bar strip when enabled; before the first
        // layout pass a View reports 0.
        return root.getHeight();
    }

    /**
     * 左侧组件点击事件监听
     */
    public interface OnLeftItemClickListener {

        /**
         * item点击
         */
        void onItemClick(View v, int position);
    }

    /**
     * 导航栏组件点击事件监听
     */
    public interface OnRightItemClickListener {

        /**
         * item点击
         */
        void onItemClick(View v, int position);
    }

    /**
     * Every setting here is read once by bindViews during build(); changing the Builder afterwards
     * does not alter an existing bar.
     */
    public static class Builder extends LayoutHolder.Options<NavigationBar> {
        /**
         * 导航栏背景资源
         */
        private int backgroundRes = -1;
        /**
         * 导航栏背景色
         */
        private int backgroundColor = Color.WHITE;
        /**
         * 分割线颜色
         */
        private int dividerColor = 0;

        /**
         * 标题View
         */
        private View titleView;

        /**
         * 左侧功能视图
         */
        private List<View> leftItems  = new ArrayList<>();
        /**
         * 右侧功能视图
         */
        private List<View> rightItems = new ArrayList<>();

        /**
         * 状态栏背景资源
         */
        private boolean statusBarEnabled = false;
        /**
         * -1 means no status bar background resource.
         */
        private int     statusBarRes     = -1;
        private int     statusBarColor   = Color.WHITE;

        /**
         * Padding and margin are only turned on through setStatusBarPadding and
         * setStatusBarMargin, which also enable the strip.
         */
        private boolean statusBarPadding = false;
        private boolean statusBarMargin  = false;

        private OnLeftItemClickListener  leftListener;
        private OnRightItemClickListener rightListener;

        /**
         * 导航栏位置
         */
        private int addPosition = 0;

        public Builder(Context context, ViewGroup parent) {
            super(context, R.layout.widget_default_navigation_bar,parent);
        }

        public Builder(Context context, ViewGroup parent,int index) {
            super(context, R.layout.widget_default_navigation_bar,parent);
            this.addPosition=index;
        }

        /**
         * The parent is the parent of android.R.id.content, so the bar goes in alongside the
         * content frame rather than inside it.
         */
        public Builder(Activity context) {
            super(context, R.layout.widget_default_navigation_bar,
                    (ViewGroup) context.findViewById(android.R.id.content).getParent());
        }

        /**
         * 设置分割线颜色
         */
        public Builder setDividerColor(int color) {
            this.dividerColor = color;
            return this;
        }


        /**
         * 设置背景资源
         */
        public Builder setBackgroundRes(int background) {
            this.backgroundRes = background;
            return this;
        }

        /**
         * 设置背景颜色
         */
        public Builder setBackgroundColor(int background) {
            this.backgroundColor = background;
            return this;
        }

        /**
         * 设置状态栏背景颜色
         */
        public Builder setStatusBarColor(int statusBarColor) {
            // Setting a color also turns on the status bar strip.
            this.statusBarEnabled = true;
            this.statusBarColor = statusBarColor;
            return this;
        }

        /**
         * 设置状态栏内边距 （非沉浸）
         */
        public Builder setStatusBarPadding() {
            // Any of these three status bar setters is enough to enable the strip.
            this.statusBarEnabled = true;
            //设置内边距
            this.statusBarPadding = true;
            return this;
        }

        /**
         * 设置状态栏外边距 （沉浸）
         */
        public Builder setStatusBarMargin() {
            this.statusBarEnabled = true;
            //设置外边距
            this.statusBarMargin = true;
            return this;
        }

        /**
         * 设置标题样式
         *
         * @param title     标题
         * @param textSize  字体大小
         * @param textColor 字体颜色
         */
        public Builder setTitleRes(@StringRes int title, float textSize, @ColorInt int textColor) {
            //设置文本
            String text = getContext().getResources().getString(title);
            // Resolves the string now and builds the title with no side padding.
            return this.setTitleView(text, textSize, textColor, 0, 0);
        }

        /**
         * 设置标题样式
         *
         * @param title     标题
         * @param textSize  字体大小
         * @param textColor 字体颜色
         */
        public Builder setTitleStyle(CharSequence title, float textSize, @ColorInt int textColor) {
            //设置文本
            return this.setTitleView(title, textSize, textColor, 0, 0);
        }

        /**
         * 设置标题
         *
         * @param title 标题
         */
        public Builder setTitle(CharSequence title) {
            //设置文本
            return this.setTitleView(title, 18, Color.BLACK, 0, 0);
        }

        /**
         * 设置默认标题
         *
         * @param title 标题
         */
        public Builder setTitleRes(@StringRes int title) {
            //设置文本
            String titles = getContext().getResources().getString(title);
            return this.setTitleView(titles, 18, Color.BLACK, 0, 0);
        }

        /**
         * 设置标题合并
         *
         * @param title     标题
         * @param textSize  字体大小
         * @param textColor 字体颜色
         * @param leftPadding   左侧内边距
         * @param rightPadding   右侧内边距
         */
        public Builder setTitleView(CharSequence title, float textSize, @ColorInt int textColor, float leftPadding, float rightPadding) {
            // A later call replaces the earlier title view; only the last one reaches the center
            // container.
            this.titleView = createTitleView(title, textSize, textColor, leftPadding, rightPadding);
            return this;
        }

        /**
         * 创建文本视图
         * @param text 文本
         * @param textSize 字体大小
         * @param textColor 字体颜色
         * @param leftPadding   左侧内边距
         * @param rightPadding   右侧内边距
         */
        private AlphaTextView createTitleView(CharSequence text,float textSize,@ColorInt int textColor,float leftPadding,float rightPadding){
            //设置文本
            AlphaTextView title = new AlphaTextView(getContext());

            // Empty or null text leaves the view's text unset.
            if (!TextUtils.isEmpty(text)) {
                title.setText(text);
            }

            // A size of 0 or less keeps the TextView's default size; positive values go through
            // setTextSize(float), which treats them as sp.
            if (textSize > 0) {
                title.setTextSize(textSize);
            }

            // One line, cut off with an ellipsis at the end, so a long title cannot grow the bar.
            title.setMaxLines(1);
            title.setEllipsize(TextUtils.TruncateAt.END);

            //设置颜色
            title.setTextColor(textColor);
            // Paddings are given in dp and converted with dpToPx; top and bottom are always 0.
            title.setPadding(dpToPx(leftPadding), 0, dpToPx(rightPadding), 0);
            title.setGravity(Gravity.CENTER);

            // Width wraps the text and height fills the container, so Gravity.CENTER centers the
            // text vertically within the bar.
            title.setLayoutParams(new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.MATCH_PARENT));

            return title;
        }

        /**
         * 右侧添加内联文本
         *
         * @param title     标题
         * @param textSize  字体大小
         * @param textColor 字体颜色
         * @param leftPadding   左侧内边距
         * @param rightPadding   右侧内边距
         */
        public Builder addRightText(@StringRes int title, float textSize, @ColorInt int textColor, float leftPadding, float rightPadding) {
            //设置文本
            String text = getContext().getResources().getString(title);
            return this.addRightText(text, textSize, textColor, leftPadding, rightPadding);
        }

        /**
         * 右侧添加内联文本
         *
         * @param text      标题
         * @param textSize  字体大小
         * @param textColor 字体颜色
         * @param leftPadding   左侧内边距
         * @param rightPadding   内边距
         */
        public Builder addRightText(CharSequence text, float textSize, @ColorInt int textColor, float leftPadding, float rightPadding) {
            // Right texts reuse the title factory, so they get the same single-line, centered
            // styling.
            AlphaTextView textView=createTitleView(text,textSize,textColor,leftPadding,rightPadding);
            this.rightItems.add(textView);
            return this;
        }

        /**
         * 添加左侧图片
         *
         * @param resId    资源文件
         * @param leftPadding 左侧内边距
         * @param rightPadding 右侧内边距
         */
        public Builder addLeftImage(@DrawableRes int resId, float leftPadding, float rightPadding) {
            this.leftItems.add(createImageButton(resId, leftPadding, rightPadding));
            return this;
        }

        /**
         * 添加左侧图片
         *
         * @param resId    资源文件
         */
        public Builder addLeftImageRes(@DrawableRes int resId) {
            // Uses 15 dp on each side.
            return addLeftImage(resId, 15, 15);
        }

        /**
         * 右侧添加内联图片
         *
         * @param resId    资源文件
         * @param leftPadding 左侧内边距
         * @param rightPadding 内边距
         */
        public Builder addRightImage(@DrawableRes int resId, float leftPadding, float rightPadding) {
            this.rightItems.add(createImageButton(resId, leftPadding, rightPadding));
            return this;
        }

        /**
         * 右侧添加内联图片
         *
         * @param resId    资源文件
         */
        public Builder addRightImageRes(@DrawableRes int resId) {
            // Uses 15 dp on each side, like addLeftImageRes.
            return addRightImage(resId, 15, 15);
        }

        /**
         * 创建图片按钮
         *
         * @param resId    资源文件
         * @param leftPadding 左侧内边距
         * @param rightPadding 内边距
         */
        private AlphaImageButton createImageButton(@DrawableRes int resId, float leftPadding, float rightPadding) {
            //设置图片
            AlphaImageButton imageButton = new AlphaImageButton(getContext());
            imageButton.setImageResource(resId);
            // Clearing the background leaves only the image drawn, with no default button
            // backdrop.
            imageButton.setBackground(null);
            //设置内边距
            imageButton.setPadding(dpToPx(leftPadding), 0, dpToPx(rightPadding), 0);
            //设置尺寸
            imageButton.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.MATCH_PARENT));
            return imageButton;
        }

        /**
         * 转为为像素大小
         *
         * @param dpValue dp值
         */
        private int dpToPx(float dpValue) {
            // applyDimension multiplies by the display density and the cast truncates: 15 dp at
            // density 2.625 gives 39.375, stored as 39 px.
            return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    dpValue, getContext().getResources().getDisplayMetrics());
        }

        /**
         * 点击事件回调监听
         *
         * @param listener 监听
         */
        public Builder setOnLeftItemClickListener(OnLeftItemClickListener listener) {
            // Must be called before build(), since bindViews reads the listener once.
            this.leftListener = listener;
            return this;
        }

        /**
         * 点击事件回调监听
         *
         * @param listener 监听
         */
        public Builder setOnRightItemClickListener(OnRightItemClickListener listener) {
            this.rightListener = listener;
            return this;
        }

        /**
         * Inflates and adds the bar to its parent at once; calling build twice on one Builder
         * reuses item views that already have a parent, and adding such a view again throws
         * IllegalStateException.
         */
        public NavigationBar build() {
            return new NavigationBar(this);
        }

    }
}
