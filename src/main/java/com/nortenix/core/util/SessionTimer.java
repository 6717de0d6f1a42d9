/*
 * Keeps a singleton two-minute session window based on wall-clock time. start opens it once, and
 * isActive ends it after 120000 ms and also updates the remaining time.
 */
package com.nortenix.core.util;

public class SessionTimer {
    private SessionTimer() {
    }

    private boolean active = false;
    /**
     * This value changes only inside isActive, so it shows the remaining time as of the last
     * isActive call.
     */
    private int remainingMillis = 120000; // 2分钟
    private long startTime;

    private static class Holder {
        public static SessionTimer INSTANCE = new SessionTimer();
    }

    public static SessionTimer getInstance() {
        return Holder.INSTANCE;
    }

    public int getRemainingMillis() {
        return remainingMillis;
    }

    /**
     * 判断 Timer 是否有效
     *
     * @return true 有效 false 无效
     */
    public boolean isActive() {
        if (active) {
            long currentTime = System.currentTimeMillis();
            long elapsedTime = currentTime - startTime;
            if (elapsedTime >= 120000) {
                stop();
                return false;
            } else {
                long remainingSeconds = (120000 - elapsedTime) / 1000;
                // The remaining time is rounded down to whole seconds. For example, 30500 ms
                // elapsed leaves 89500 ms, which becomes 89 s and then 89000.
                remainingMillis = (int) remainingSeconds * 1000;
                return true;
            }
        } else {
            return false;
        }
    }

    public void start() {
        // A start call while the window is active does nothing, so it never extends the window.
        if (!active) {
            startTime = System.currentTimeMillis();
            active = true;
        }
    }

    public void stop() {
        active = false;
    }
}
