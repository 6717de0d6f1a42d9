/*
 * A pager tab title has a text size of 15 and separate normal and selected colours, all set in the
 * constructor.
 */
package com.nortenix.jxypsj.widget;

import android.content.Context;
import android.graphics.Typeface;

import com.nortenix.core.util.ResUtils;
import com.nortenix.jxypsj.R;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

public class ShareTitleView extends SimplePagerTitleView {

    public ShareTitleView(Context context) {
        super(context);
        setTextSize(15);
        setNormalColor(ResUtils.getColor(R.color.color_737F98));
        setSelectedColor(ResUtils.getColor(R.color.color_FF7A00));
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        // Calls the base method first so its own deselection handling runs before the typeface is
        // changed.
        super.onDeselected(index, totalCount);
        // Regular weight after onDeselected and bold after onSelected; the normal and selected
        // colours come from the constructor.
        setTypeface(Typeface.DEFAULT);
    }

    @Override
    public void onSelected(int index, int totalCount) {
        super.onSelected(index, totalCount);
        setTypeface(Typeface.DEFAULT_BOLD);
    }

}
