/*
 * Counts down to a fixed end time on a Handler, calling onTick once per interval with the time
 * left and onFinish at the end. start sets the end time and posts the first message. Each message
 * works out the remaining time from the elapsed-realtime clock and schedules the next one. cancel
 * sets a flag that every pending message checks, and it removes messages that are queued. The
 * handler and the public methods lock the same object.
 */
package com.nortenix.core.util;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

/**
 * 倒计时与计时器
 */
public abstract class CountDownTimer {
    private final long millisInFuture;
    private final long countDownInterval;
    private long endTimeMillis;
    private boolean cancelled = false;
    /**
     * The no-argument Handler binds to the looper of the thread that builds the timer, and all
     * callbacks run on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            synchronized (CountDownTimer.this) {
                if (cancelled) {
                    return;
                }
                final long millisLeft = endTimeMillis - SystemClock.elapsedRealtime();
                if (millisLeft <= 0) {
                    onFinish();
                } else if (millisLeft < countDownInterval) {
                    // When less than one interval remains, no tick fires and the next message
                    // lands exactly at the end.
                    sendMessageDelayed(obtainMessage(1), millisLeft);
                } else {
                    final long lastTime = SystemClock.elapsedRealtime();
                    onTick(millisLeft);
                    long delay;
                    // The next delay is aligned to the interval. For an interval of 1000 where
                    // onTick took 1300 ms, the delay is 1000 - 1300 = -300, and adding 1000 gives
                    // 700, so the missed slot is skipped.
                    for (delay = lastTime + countDownInterval - SystemClock.elapsedRealtime(); delay < 0; delay += countDownInterval) {
                    }
                    sendMessageDelayed(obtainMessage(1), delay);
                }
            }
        }
    };

    public CountDownTimer(long millisInFuture, long countDownInterval) {
        this.millisInFuture = millisInFuture;
        this.countDownInterval = countDownInterval;
    }

    public final synchronized void cancel() {
        cancelled = true;
        handler.removeMessages(1);
    }

    public final synchronized CountDownTimer start() {
        cancelled = false;
        // With a zero or negative duration, onFinish runs at once on the caller's thread and no
        // message is posted.
        if (millisInFuture <= 0) {
            onFinish();
            return this;
        }
        endTimeMillis = SystemClock.elapsedRealtime() + millisInFuture;
        handler.sendMessage(handler.obtainMessage(1));
        return this;
    }

    public abstract void onTick(long millisUntilFinished);

    public abstract void onFinish();
}
