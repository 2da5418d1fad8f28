package com.velsavia.kdproject.utils;

public class ClickUtils {
    private static long lastClick;

    /** True for a second tap within half a second of the last one. */
    public static synchronized boolean isFastDoubleClick() {
        long now = System.currentTimeMillis();
        boolean fast = now - lastClick < 500;
        lastClick = now;
        return fast;
    }
}
