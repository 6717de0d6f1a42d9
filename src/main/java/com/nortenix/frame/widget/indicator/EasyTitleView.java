/*
 * Pager title that changes typeface with selection state: the selected and deselected callbacks
 * first let the parent apply its color, then swap in the matching typeface. Both start as
 * Typeface.DEFAULT, so it looks like its parent until a setter is called.
 */
package com.nortenix.frame.widget.indicator;

import android.content.Context;
import android.graphics.Typeface;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

/**
 *  可分别设置选中与未选中字体的标题
 **/
public class EasyTitleView extends SimplePagerTitleView {

    private Typeface selectedTypeface;
    private Typeface normalTypeface;

    public EasyTitleView(Context context) {
        super(context);
        normalTypeface = selectedTypeface = Typeface.DEFAULT;
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        super.onDeselected(index, totalCount);
        setTypeface(normalTypeface);
    }

    @Override
    public void onSelected(int index, int totalCount) {
        super.onSelected(index, totalCount);
        setTypeface(selectedTypeface);
    }

    public void setNormalTypeface(Typeface normalTypeface) {
        this.normalTypeface = normalTypeface;
    }

    public void setSelectedTypeface(Typeface selectedTypeface) {
        this.selectedTypeface = selectedTypeface;
    }
}
