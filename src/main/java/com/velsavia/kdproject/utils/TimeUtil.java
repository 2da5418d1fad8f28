package com.velsavia.kdproject.utils;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {
    private static final String[] WEEK = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    /**
     * How long ago a Unix time in seconds was: 刚刚, N分钟前, N小时前, N天前, or its date after a week.
     */
    public static String getTimeDifference(String releaseSeconds) {
        long then;
        try {
            then = Long.parseLong(releaseSeconds.trim()) * 1000;
        } catch (NumberFormatException | NullPointerException e) {
            return "";
        }
        long minutes = (System.currentTimeMillis() - then) / 60000;
        if (minutes < 1) return "刚刚";
        if (minutes < 60) return minutes + "分钟前";
        if (minutes < 24 * 60) return minutes / 60 + "小时前";
        if (minutes < 7 * 24 * 60) return minutes / (24 * 60) + "天前";
        return format(then, "yyyy-MM-dd");
    }

    /** Calendar.DAY_OF_WEEK (1 = Sunday) as its name. */
    public static String weekDay(int dayOfWeek) {
        return WEEK[(dayOfWeek - 1 + 7) % 7];
    }

    /** The day of a getCurrentTime() stamp, as yyyy-MM-dd. */
    public static String formatTime(String time) {
        return time == null || time.length() < 10 ? "" : time.substring(0, 10);
    }

    /** Now as text that sorts in time order. */
    public static String getCurrentTime() {
        return format(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss.SSS");
    }

    /** An empty pattern gives the time of day, HH:mm. */
    public static String format(long ms, String pattern) {
        return new SimpleDateFormat(TextUtils.isEmpty(pattern) ? "HH:mm" : pattern, Locale.CHINA).format(new Date(ms));
    }
}
