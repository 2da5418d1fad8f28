/* Stand-in for AutoLayout's screen helpers (see com.zhy.autolayout.AutoLayoutActivity). */
package com.zhy.autolayout.utils;

import android.content.Context;
import android.util.DisplayMetrics;

public class ScreenUtils {
    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /** {width, height} of the display in pixels. */
    public static int[] getScreenSize(Context context, boolean useDeviceSize) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return new int[]{dm.widthPixels, dm.heightPixels};
    }
}
