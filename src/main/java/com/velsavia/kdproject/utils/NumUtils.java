package com.velsavia.kdproject.utils;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Number and text formatting for display. Text that is not a number is shown as it is.
 */
public class NumUtils {
    private static final Pattern MOBILE = Pattern.compile("^1\\d{10}$");
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

    public static boolean isMobile(String phone) {
        return phone != null && MOBILE.matcher(phone).matches();
    }

    public static boolean checkEmail(String email) {
        return email != null && EMAIL.matcher(email).matches();
    }

    public static int stringToInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException | NullPointerException e) {
            return 0;
        }
    }

    public static float stringToFloat(String s) {
        try {
            return Float.parseFloat(s.trim());
        } catch (NumberFormatException | NullPointerException e) {
            return 0;
        }
    }

    public static int dip2px(Context context, float dp) {
        return LvDPUtil.dip2px(context, dp);
    }

    public static String floatFormat(String value, String pattern) {
        try {
            return new DecimalFormat(pattern).format(Double.parseDouble(value.trim()));
        } catch (NumberFormatException | NullPointerException e) {
            return value;
        }
    }

    /** Two decimals from 1 up, six significant places below 1. */
    public static String priceFormat(String price) {
        try {
            double p = Double.parseDouble(price.trim());
            return new DecimalFormat(Math.abs(p) >= 1 ? "0.00" : "0.######").format(p);
        } catch (NumberFormatException | NullPointerException e) {
            return price;
        }
    }

    public static String rateFormat(String rate) {
        return floatFormat(rate, "0.00");
    }

    /** A volume with 万 (10^4) or 亿 (10^8). */
    public static String volFormat(String vol) {
        try {
            double v = Double.parseDouble(vol.trim());
            if (Math.abs(v) >= 1e8) return new DecimalFormat("0.00").format(v / 1e8) + "亿";
            if (Math.abs(v) >= 1e4) return new DecimalFormat("0.00").format(v / 1e4) + "万";
            return new DecimalFormat("0").format(v);
        } catch (NumberFormatException | NullPointerException e) {
            return vol;
        }
    }

    /** A count, with 万 from ten thousand. */
    public static String formatSuperNum(int num) {
        return num >= 10000 ? new DecimalFormat("0.0").format(num / 10000.0) + "万" : String.valueOf(num);
    }

    /** A count, with k from a thousand and m from a million. */
    public static String formatSuperNumEng(int num) {
        if (num >= 1000000) return new DecimalFormat("0.0").format(num / 1000000.0) + "m";
        if (num >= 1000) return new DecimalFormat("0.0").format(num / 1000.0) + "k";
        return String.valueOf(num);
    }

    public static String formatDiamond(String diamond) {
        return floatFormat(diamond, "0.00");
    }

    public static String fomartTime(String time, String inPattern, String outPattern) {
        try {
            return new SimpleDateFormat(outPattern, Locale.CHINA)
                    .format(new SimpleDateFormat(inPattern, Locale.CHINA).parse(time));
        } catch (ParseException | NullPointerException e) {
            return time;
        }
    }

    /** A title without markup or surrounding blanks. */
    public static String filterTitle(String title) {
        return title == null ? "" : title.replaceAll("<[^>]*>", "").trim();
    }

    /** The first 50 characters of a text, markup removed. */
    public static String cutString(String html) {
        String text = filterTitle(html);
        return text.length() > 50 ? text.substring(0, 50) : text;
    }

    /**
     * A K-line x label ("yyyy-MM-dd HH:mm") for the period key (0..9 = 5, 10, 15, 30 min, 1, 2,
     * 4 h, day, week, month): the time for minutes, date and time for hours, the day, the month.
     */
    public static String formatDate(String date, int period) {
        String pattern = period <= 3 ? "HH:mm" : period <= 6 ? "MM-dd HH:mm" : period <= 8 ? "yyyy-MM-dd" : "yyyy-MM";
        return fomartTime(date, "yyyy-MM-dd HH:mm", pattern);
    }

    public static String setFormatLeftValue(float value) {
        return priceFormat(String.valueOf(value));
    }

    /** Shows text with the characters from start to end in color. */
    public static void setTextColor(TextView textView, String text, int start, int end, int color) {
        SpannableString span = new SpannableString(text);
        if (!TextUtils.isEmpty(text) && start < end && end <= text.length()) {
            span.setSpan(new ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setText(span);
    }
}
