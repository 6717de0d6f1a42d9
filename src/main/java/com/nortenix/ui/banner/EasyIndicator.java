/*
 * Row of dot ImageViews that mirrors banner pages. setData rebuilds one dot per item, all
 * unselected, then reselects the remembered position. As a page-change listener it highlights the
 * dot at position modulo the dot count, so looping positions map onto the dots. Unless both
 * drawables are set in XML, the drawables array stays null-filled and the dots show nothing.
 */
package com.nortenix.ui.banner;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.nortenix.ui.R;

import java.util.ArrayList;
import java.util.List;

public class EasyIndicator extends LinearLayout implements ViewPager.OnPageChangeListener {
    private Drawable selectedDrawable, unselectedDrawable;
    private ArrayList<ImageView> indicators = new ArrayList<>();
    private int currentPosition = 0;
    /* 间隙 */
    private int gap = 2;
    // 0->选中 1->没选中
    private Drawable[] drawables = new Drawable[2];
    private List data;

    public EasyIndicator(Context context) {
        this(context, null);
    }

    public EasyIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EasyIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.EasyIndicator);
        selectedDrawable = typedArray.getDrawable(R.styleable.EasyIndicator_easy_indicator_selected_drawable);
        unselectedDrawable = typedArray.getDrawable(R.styleable.EasyIndicator_easy_indicator_unselected_drawable);
        // Defaults to 2 dp in pixels; it becomes left and right padding on each dot, so
        // neighbouring dots sit two gaps apart.
        gap = (int) typedArray.getDimension(R.styleable.EasyIndicator_easy_indicator_gap, dpToPx(gap));
        typedArray.recycle();
        setGravity(Gravity.CENTER);
        // If either drawable is missing, both slots stay null.
        if (selectedDrawable != null && unselectedDrawable != null) {
            drawables[0] = selectedDrawable;
            drawables[1] = unselectedDrawable;
        }
    }

    private int dpToPx(float dps) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dps, this.getContext().getResources().getDisplayMetrics());
    }

    private void rebuildIndicators() {
        indicators.clear();
        removeAllViews();
        // 图片默认不能省略
        if (drawables == null) {
            return;
        }
        if (drawables.length != 2) {
            return;
        }
        // Without data the row stays empty after clearing.
        if (data == null) {
            return;
        }
        int size = data.size();
        for (int i = 0; i < size; i++) {
            ImageView imageView = new ImageView(getContext());
            imageView.setPadding(gap, 0, gap, 0);
            imageView.setImageDrawable(drawables[1]);
            indicators.add(imageView);
            addView(imageView);
        }
        // Reapplies the highlight so the remembered page survives a rebuild.
        onPageSelected(currentPosition);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * 当ViewPager在滑动的时候，一直被调用
     *
     * @param position             当前页面
     * @param positionOffset       偏移量百分比(0-1)
     * @param positionOffsetPixels 偏移量(像素)
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * 高亮与位置对应的指示点
     */
    @Override
    public void onPageSelected(int position) {
        if (indicators.size() > 0) {
            // With 3 dots, position 1501 selects dot 1; with no dots the previous position is
            // kept.
            currentPosition = position % indicators.size();
        }
        for (int i = 0; i < indicators.size(); i++) {
            // Each dot is reset before the selected one is set, so at most one stays highlighted.
            indicators.get(i).setImageDrawable(drawables[1]);
            if (i == currentPosition) {
                indicators.get(i).setImageDrawable(drawables[0]);
            }
        }
    }

    public void setData(List data) {
        // Only the list's size is used.
        this.data = data;
        rebuildIndicators();
    }
}
