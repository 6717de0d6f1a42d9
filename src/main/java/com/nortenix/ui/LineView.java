/*
 * Draws a filled horizontal bar inside the view's measured bounds, coloured and placed from XML
 * attributes. The constructor reads the margins, colour, bar height and gravity, then builds the
 * Paint, so the colour must be read before initPaint runs. onDraw fills either the whole height or
 * a bar of the given height at the top, centre or bottom, inset by the left and right margins.
 */
package com.nortenix.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class LineView extends View {

    /**
     * Left inset in pixels; the bar runs from here to the measured width minus right.
     */
    private float left = 0;
    private float right = 0;
    /**
     * Default 0 means nothing is drawn.
     */
    private int color = 0;
    private float height = 0;
    /**
     * Default 2 centres the bar vertically.
     */
    private int gravity = 0x02;
    private Paint paint;

    public LineView(Context context) {
        this(context, null);
    }

    private void initPaint(){
        paint = new Paint();
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
        paint.setDither(true);
        paint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A colour value of 0 skips drawing entirely.
        if (color == 0) {
            return;
        }
        // A zero or too-large height fills the full view height; for example, height 60 in a 48 px
        // tall view.
        if (height == 0 || height >= getMeasuredHeight()) {
            canvas.drawRect(left, 0, getMeasuredWidth() - right, getMeasuredHeight(), paint);
            return;
        }

        RectF line = new RectF();
        line.left = left;
        line.right = getMeasuredWidth() - right;
        line.top = 0;
        line.bottom = getMeasuredHeight();

        // 1 = top, 2 = center, 3 = bottom
        switch (gravity) {
            case 1:
                line.bottom = height;
                break;
            case 2:
                // Example: a 48 px view with a 2 px bar gives a top of 23 and a bottom of 25.
                line.top = (getMeasuredHeight() - height) / 2;
                line.bottom = height + (getMeasuredHeight() - height) / 2;
                break;
            case 3:
                line.top = getMeasuredHeight() - height;
                break;
            // Unknown gravity values keep the full-height rectangle.
            default:
                break;
        }

        canvas.drawRect(line, paint);
    }

    public LineView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.LineView);
        left = typedArray.getDimension(R.styleable.LineView_line_margin_left, 0);
        right = typedArray.getDimension(R.styleable.LineView_line_margin_right, 0);
        color = typedArray.getColor(R.styleable.LineView_line_color, color);
        height = typedArray.getDimension(R.styleable.LineView_line_height, height);
        gravity = typedArray.getInt(R.styleable.LineView_line_gravity, gravity);
        typedArray.recycle();
        initPaint();
    }
}
