/*
 * Caps a LinearLayout's measured size at optional pixel limits read from its layout attributes.
 * The constructor reads the limits once, and onMeasure shrinks the size in each incoming measure
 * spec to its limit, keeping the spec's mode, before LinearLayout measures as usual.
 */
package com.nortenix.chat.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.nortenix.chat.R;

public class BoundedLinearLayout extends LinearLayout {

    private int maxWidth;
    private int maxHeight;

    public BoundedLinearLayout(Context context) {
        this(context, null);
    }

    public BoundedLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.BoundedLinearLayout);
        // A missing attribute gives 0, and onMeasure treats 0 as no limit because it only clamps
        // when the limit is above 0.
        maxWidth = ta.getDimensionPixelSize(R.styleable.BoundedLinearLayout_bounded_width, 0);
        maxHeight = ta.getDimensionPixelSize(R.styleable.BoundedLinearLayout_bounded_height, 0);
        ta.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 设置的宽度小于实际的宽度
        int widthSize = View.MeasureSpec.getSize(widthMeasureSpec);
        // The size is clamped only when the parent offers more than the limit; the mode is kept.
        // For example, maxWidth 300 with AT_MOST 500 becomes AT_MOST 300. An UNSPECIFIED spec of
        // size 0 is left alone, because 300 < 0 is false.
        if (maxWidth > 0 && maxWidth < widthSize) {
            int mode = View.MeasureSpec.getMode(widthMeasureSpec);
            widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(maxWidth, mode);
        }
        // 设置的高度小于实际的高度
        int heightSize = View.MeasureSpec.getSize(heightMeasureSpec);
        if (maxHeight > 0 && maxHeight < heightSize) {
            int mode = View.MeasureSpec.getMode(heightMeasureSpec);
            heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(maxHeight, mode);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
