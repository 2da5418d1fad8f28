/* Stand-in for MPAndroidChart 2.2's Utils (see charts.Chart): text widths and dp/pixel conversions. */
package com.github.mikephil.charting.utils;

import android.content.Context;
import android.graphics.Paint;
import android.view.ViewConfiguration;

public abstract class Utils {
    private static float density = 1f;
    private static int minimumFlingVelocity = 50;

    public static void init(Context context) {
        density = context.getResources().getDisplayMetrics().density;
        minimumFlingVelocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();
    }

    public static float convertDpToPixel(float dp) {
        return dp * density;
    }

    public static float convertPixelsToDp(float px) {
        return px / density;
    }

    public static int calcTextWidth(Paint paint, String text) {
        return (int) paint.measureText(text);
    }

    public static int getMinimumFlingVelocity() {
        return minimumFlingVelocity;
    }
}
