package com.garrizo.cityplatform.utils;

/**
 * 防止连续点击
 */
public class ContinuousUtil {
    private static final long MIN_INTERVAL = 1000;
    private static long lastClickTime;

    /**
     * True when at least 1 s has passed since the last accepted click; that click is then recorded.
     */
    public static boolean isFastClick() {
        long now = System.currentTimeMillis();
        if (now - lastClickTime >= MIN_INTERVAL) {
            lastClickTime = now;
            return true;
        }
        return false;
    }
}
