package com.velsavia.kdproject.kline.utils;

import java.text.DecimalFormat;

public class MyUtils {
    /** Two decimals, with 万 (10^4) or 亿 (10^8) for large values. */
    public static String getDecimalFormatVol(float value) {
        DecimalFormat format = new DecimalFormat("#0.00");
        if (Math.abs(value) >= 1e8f) return format.format(value / 1e8) + "亿";
        if (Math.abs(value) >= 1e4f) return format.format(value / 1e4) + "万";
        return format.format(value);
    }
}
