/*
 * Draws a small voice icon: a dot with up to two arcs that open to the right, or to the left when
 * rotated 180 degrees. startAnimation cycles animStep through a repeating animator and invalidates
 * on each value; onDraw uses animStep to choose what to draw. stopAnimation cancels the animator
 * and restores the full icon. The view's size comes only from the stroke width, interval and tail
 * width, whatever the parent offers.
 */
package com.nortenix.chat.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.nortenix.chat.R;

public class VoiceView extends View {

    private Paint paint;
    private ValueAnimator animator;

    private int strokeColor = Color.BLACK;
    private int strokeWidth = 10;  // 线宽
    private int  interval= 5;  // 线间距
    private int animStep = 2;  // 0: 不画弧; 1: 画小弧; 2: 画小弧和大弧; 其他: 不绘制
    private int tailWidth = 1;  // 尾部宽度
    private int direction = 0;  // 0: 正向; 1: 旋转180度

    public VoiceView(Context context) {
        this(context, null);
    }

    public VoiceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Stroke width and interval are given in dp and converted to px only when no attribute is set.
     * tailWidth has no attribute and is always 1 dp converted.
     */
    public VoiceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.VoiceView);
        direction = ta.getInt(R.styleable.VoiceView_vv_direction, direction);
        strokeWidth = ta.getDimensionPixelSize(R.styleable.VoiceView_vv_stroke_width, dpToPx(strokeWidth));
        interval = ta.getDimensionPixelSize(R.styleable.VoiceView_vv_interval, dpToPx(interval));
        strokeColor = ta.getColor(R.styleable.VoiceView_vv_color, strokeColor);
        ta.recycle();
        // tailWidth is converted after the attributes are read. At density 2, for example, it
        // becomes 2 px.
        tailWidth = dpToPx(tailWidth);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setColor(strokeColor);
        paint.setStrokeWidth(strokeWidth);
        paint.setStrokeCap(Paint.Cap.ROUND); // 设置绘制的笔尖为圆形
        paint.setDither(true);
        paint.setAntiAlias(true);  // 设置抗锯齿
        paint.setStyle(Paint.Style.STROKE);
    }

    /**
     * 开始动画效果
     */
    public void startAnimation() {
        // Steps 0 to 3 over 1000 ms, repeating: dot only, small arc, both arcs. Step 3 hits
        // default and draws nothing, not even the dot. A running animation is cancelled first.
        if (animator != null) animator.cancel();
        // IntEvaluator truncates, so steps 0, 1 and 2 each last about a third of the 1000 ms, and
        // 3 appears only at the very end of a cycle.
        animator = ValueAnimator.ofInt(0, 3);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                animStep = (int) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.setInterpolator(new LinearInterpolator());
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.setDuration(1000);
        animator.start();
    }

    /**
     * 停止动画效果
     */
    public void stopAnimation() {
        // animator is null until the first startAnimation.
        if (animator != null && animator.isRunning()) animator.cancel();
        // Step 2 leaves both arcs and the dot visible while stopped.
        animStep = 2;
        invalidate();
    }


    // 绘制语音效果图
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();

        // The canvas rotates about the view's center, so the whole icon is mirrored to open left.
        if(direction == 1)
            canvas.rotate(180, width / 2, height / 2);

        // Both rectangles share a center with the dot. With strokeWidth 10, interval 5 and
        // tailWidth 1 px, the view is 41 by 70. rectFLarge is (-25, 5, 35, 65), with radius 30,
        // and rectFInner is (-10, 20, 20, 50), with radius 15. Both are centered at (5, 35), where
        // the dot is drawn.
        int half = strokeWidth / 2;
        int adder = half + interval;
        RectF rectFInner = new RectF(-adder, strokeWidth + adder, width - adder - strokeWidth - tailWidth, height - adder - strokeWidth);
        RectF rectFLarge = new RectF(-(height / 2) + strokeWidth, half, width - half - tailWidth, height - half);

        switch (animStep) {
            case 0: // 不画弧
                break;
            // Case 2 falls through to case 1, so both arcs are drawn. Each 90-degree sweep from
            // 315 covers the right side, from -45 to 45 degrees.
            case 2:
                canvas.drawArc(rectFLarge, 315, 90, false, paint);
            case 1:
                canvas.drawArc(rectFInner, 315, 90, false, paint);
                break;
            default:
                // Any other step returns before the dot, leaving the view blank.
                return;
        }
        canvas.drawPoint(half, height / 2, paint);


    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The parent's specs are ignored, and the size is set from the fields alone. Width is
        // three strokes, two intervals and the tail; height is five strokes and four intervals.
        setMeasuredDimension((strokeWidth * 3) + (interval * 2) + tailWidth, (strokeWidth * 5) + (interval * 4));
    }

    private int dpToPx( float dp){
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

}
