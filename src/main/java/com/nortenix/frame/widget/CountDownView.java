/*
 * A text view that counts down, disables itself while counting and re-enables itself at the end,
 * passing each tick and the finish to an optional listener. A shared SessionTimer carries the
 * countdown across views: every tick marks it started, finishing stops it, and a newly built view
 * resumes from its remaining time.
 */
package com.nortenix.frame.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.nortenix.core.util.CountDownTimer;
import com.nortenix.core.util.SessionTimer;

/**
 * 倒计时控件
 */
public class CountDownView extends AppCompatTextView implements LifecycleObserver {

    private OnCountDownListener listener;

    private CountDownTimer timer;

    /**
     * Set only by onDestroy and never reset, so once true both timer callbacks stop touching the
     * view and the listener.
     */
    private boolean destroyed = false;


    public CountDownView(Context context) {
        this(context, null);
    }

    public CountDownView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CountDownView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // A view created while the shared timer is still active continues that countdown from the
        // remaining millis instead of starting a fresh one.
        if (SessionTimer.getInstance().isActive()) {
            startTimer(SessionTimer.getInstance().getRemainingMillis());
        }
    }

    public void start() {
        // 120 * 1000 = 120000 ms, a two-minute countdown.
        startTimer(120 * 1000);
    }

    private void startTimer(int millisInFuture) {
        timer = new CountDownTimer(millisInFuture, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!destroyed) {
                    SessionTimer.getInstance().start();
                    setEnabled(false);
                    if (listener != null) {
                        listener.onTick(CountDownView.this, millisUntilFinished);
                    }
                } else {
                    // A tick that arrives after destruction cancels the timer instead of updating
                    // the view.
                    timer.cancel();
                }
            }

            @Override
            public void onFinish() {
                if (!destroyed) {
                    SessionTimer.getInstance().stop();
                    setEnabled(true);
                    if (listener != null) {
                        listener.onFinish(CountDownView.this);
                    }
                }
            }
        };
        timer.start();
    }

    /**
     * Fires only if this view has been added as an observer to some Lifecycle; otherwise destroyed
     * stays false and the callbacks keep running.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        destroyed = true;
    }

    public void setOnCountDownListener(OnCountDownListener listener) {
        this.listener = listener;
    }

    public interface OnCountDownListener {

        void onFinish(TextView view);

        void onTick(TextView view, long millisUntilFinished);

    }

}
