/*
 * Process-wide debounce that reports whether less than 800 ms passed since the previous call; one
 * timestamp is shared by every caller.
 */
package com.nortenix.frame.aspect;

/**
 * 点击限制工具类
 */
public class ClickLimiter {

    private long lastClickTime;

    private static volatile ClickLimiter instance;

    private ClickLimiter() {
        lastClickTime = 0;
    }

    public static ClickLimiter getInstance() {
        if (instance == null) {
            synchronized (ClickLimiter.class) {
                if (instance == null) {
                    instance = new ClickLimiter();
                }
            }
        }
        return instance;
    }

    /**
     * 判断用户操作是否过于频繁的方法
     * @return true : 过于频繁 ; false : 频率在允许的范围内
     */
    public boolean isRapidClick() {
        boolean isRapidClick = System.currentTimeMillis() - lastClickTime < 800;
        // Updated even for rejected calls, so with calls at 1000, 1500 and 2200 ms the last two
        // both count as rapid.
        lastClickTime = System.currentTimeMillis();
        return isRapidClick;
    }
}
