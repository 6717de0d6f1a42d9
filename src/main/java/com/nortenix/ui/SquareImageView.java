/*
 * Makes the image view square by taking the width it is offered and passing that width as an exact
 * size for both dimensions.
 */
package com.nortenix.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class SquareImageView extends AppCompatImageView {

    public SquareImageView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // This first pass only finds the available width. With AT_MOST or EXACTLY, getDefaultSize
        // returns the spec's size, so an offered 320 px gives a 320 by 320 view in the real pass
        // below.
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec),  getDefaultSize(0, heightMeasureSpec));
        int childWidthSize = getMeasuredWidth();
        // Use the width for both dimensions to keep the view square
        widthMeasureSpec = MeasureSpec.makeMeasureSpec(childWidthSize, MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }

    public SquareImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SquareImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
