/*
 * Draws one sine wave across the view's width and fills the area beneath it, with the phase set
 * from outside. onSizeChanged derives the center line, a frequency that fits exactly one period
 * into the width, and a default amplitude. onDraw rebuilds the line path at one point per pixel,
 * then closes a copy down to the bottom edge for the fill. Colors, stroke width and amplitude come
 * from attributes or setters, and each setter invalidates.
 */
package com.nortenix.chat.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.nortenix.chat.R;

/**
 * 波形效果
 */

public class WaveLineView extends View {

    private Paint linePaint;
    private Paint fillPaint;
    private int viewWidth;
    private int viewHeight;
    private int centerY;
    /**
     * Radians per pixel, set to 2π divided by the width in onSizeChanged, so the wave shows
     * exactly one period.
     */
    private double frequency;  // 频率

    private int lineColor = 0xFFFF0000;  // 折线颜色
    private int fillColor = 0xFFFF0000;  // 填充颜色
    /**
     * 0 means unset. Any other value overrides both lineColor and fillColor in the constructor.
     */
    private int lineFillColor = 0;  // 线和填充统一颜色
    private int lineStrokeWidth = 1;  // 线宽
    private float phase = 0;  // 相位
    private float amplitude = 0;  // 振幅
    private float amplitudePercent = 0.1f;  // 振幅百分比

    public WaveLineView(Context context) {
        this(context, null);
    }

    public WaveLineView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WaveLineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        lineStrokeWidth = dpToPx(lineStrokeWidth);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.WaveLineView);
        lineColor = ta.getColor(R.styleable.WaveLineView_wave_line_color, lineColor);
        fillColor = ta.getColor(R.styleable.WaveLineView_wave_fill_color, fillColor);
        lineFillColor = ta.getColor(R.styleable.WaveLineView_wave_line_fill_color, lineFillColor);

        lineStrokeWidth = ta.getDimensionPixelSize(R.styleable.WaveLineView_wave_line_stroke_width, dpToPx(lineStrokeWidth));
        // The attribute is in pixels. 0 leaves the amplitude to be derived from the height in
        // onSizeChanged.
        amplitude = ta.getDimensionPixelSize(R.styleable.WaveLineView_wave_line_amplitude, (int) amplitude);
        amplitudePercent = ta.getFloat(R.styleable.WaveLineView_wave_line_amplitude_percent, amplitudePercent);
        ta.recycle();

        if (lineFillColor != 0) {
            lineColor = lineFillColor;
            fillColor = lineFillColor;
        }
        initPaints();
    }

    private int dpToPx(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    private void initPaints() {
        // getPaint returns a new Paint on each call, so the stroke and fill styles are set on
        // separate objects.
        linePaint = getPaint();
        linePaint.setStrokeWidth(lineStrokeWidth);
        linePaint.setStyle(Paint.Style.STROKE);

        fillPaint = getPaint();
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setStrokeWidth(lineStrokeWidth);
    }

    private Paint getPaint() {
        Paint paint = new Paint();
        paint.setAntiAlias(true);  // 設置抗鋸齒
        paint.setDither(true);  // 防抖动
        return paint;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        linePaint.setColor(lineColor);
        fillPaint.setColor(fillColor);

        Path linePath = new Path();
        Path fillPath;  // 填充区域
        // Points run from x = 0 to the width inclusive, with y = centerY - amplitude * sin(i *
        // frequency - phase). For width 200 and phase 0, i = 50 gives sin(π/2) = 1, the crest at
        // centerY - amplitude. A larger phase moves that crest to a larger x, so the wave shifts
        // right.
        for (int i = 0; i < getWidth() + 1; i++) {
            float y = (float) (centerY - amplitude * Math.sin(i * frequency - phase));
            if (i == 0) {
                linePath.moveTo(i, y);
            } else {
                linePath.lineTo(i, y);
            }
        }


        // The fill path copies the curve, then runs to the bottom-right and bottom-left corners
        // and closes. It uses viewWidth and viewHeight cached in onSizeChanged.
        fillPath = new Path(linePath);  //添加伴随线
        fillPath.lineTo(viewWidth, viewHeight);  //添加底部边线
        fillPath.lineTo(0, viewHeight);  //添加左侧边线
        fillPath.close();  // 封闭区域

        // The fill is drawn first, so the line stays on top of it.
        canvas.drawPath(fillPath, fillPaint);  // 绘制填充区域
        canvas.drawPath(linePath, linePaint);  // 绘制折线
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = getWidth();
        viewHeight = getHeight();
        centerY = viewHeight / 2;
        frequency = 2 * Math.PI / getWidth();
        // The amplitude is derived only while it is still 0. For example, height 100 gives centerY
        // 50, and 50 times 0.1 is 5 px. A nonzero amplitude is kept across later size changes.
        if (amplitude == 0) amplitude = centerY * amplitudePercent;
    }

    /**
     * 相位变量
     *
     * @param variate 相位
     */
    public void setVariate(float variate) {
        // The phase is in radians. ChatInputMenu passes values from 0 to 2π, and the second wave's
        // values are 10 less.
        this.phase = variate;
        invalidate();
    }

    /**
     * 振幅
     *
     * @param amplitude 振幅
     */
    public void setAmplitude(float amplitude) {
        this.amplitude = amplitude;
        invalidate();
    }

    /**
     * 填充颜色
     *
     * @param fillColor 填充颜色
     */
    public void setFillColor(int fillColor) {
        this.fillColor = fillColor;
        invalidate();
    }

    /**
     * 设置线条与填充颜色相同
     *
     * @param LineAndFillColor 线条与填充颜色
     */
    public void setLineAndFillColor(int LineAndFillColor) {
        this.lineColor = LineAndFillColor;
        this.fillColor = LineAndFillColor;
        invalidate();
    }

    /**
     * 设置折线颜色
     *
     * @param lineColor 折线颜色
     */
    public void setLineColor(int lineColor) {
        this.lineColor = lineColor;
        invalidate();
    }

    /**
     * 设置折线线宽
     *
     * @param lineStrokeWidth 线宽
     */
    public void setLineStrokeWidth(int lineStrokeWidth) {
        // The width is taken as pixels, with no dp conversion, and applied to both paints.
        this.lineStrokeWidth = lineStrokeWidth;
        linePaint.setStrokeWidth(lineStrokeWidth);
        fillPaint.setStrokeWidth(lineStrokeWidth);
        invalidate();
    }

}
