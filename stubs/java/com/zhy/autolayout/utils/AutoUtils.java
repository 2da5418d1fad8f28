/*
 * Stand-in for AutoLayout's AutoUtils (see com.zhy.autolayout.AutoLayoutActivity): the app's
 * sizes are design pixels of a 720 x 1280 screen; these scale them to the real screen.
 */
package com.zhy.autolayout.utils;

import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

public class AutoUtils {
    private static final float DESIGN_WIDTH = 720f;
    private static final float DESIGN_HEIGHT = 1280f;
    /** The views scaled already (a view tag would need an id of the app's own). */
    private static final Set<View> SCALED = Collections.newSetFromMap(new WeakHashMap<View, Boolean>());

    private static DisplayMetrics metrics() {
        return Resources.getSystem().getDisplayMetrics();
    }

    public static int getPercentWidthSize(int designSize) {
        return (int) (designSize * metrics().widthPixels / DESIGN_WIDTH);
    }

    public static float getPercentHeight1px() {
        return metrics().heightPixels / DESIGN_HEIGHT;
    }

    /** Scales a view's size, margins, padding and text (and its children's) once. */
    public static void auto(View view) {
        if (view == null || !SCALED.add(view)) return;
        float w = metrics().widthPixels / DESIGN_WIDTH;
        float h = getPercentHeight1px();
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp != null) {
            if (lp.width > 0) lp.width = (int) (lp.width * w);
            if (lp.height > 0) lp.height = (int) (lp.height * h);
            if (lp instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams m = (ViewGroup.MarginLayoutParams) lp;
                m.setMargins((int) (m.leftMargin * w), (int) (m.topMargin * h),
                        (int) (m.rightMargin * w), (int) (m.bottomMargin * h));
            }
            view.setLayoutParams(lp);
        }
        view.setPadding((int) (view.getPaddingLeft() * w), (int) (view.getPaddingTop() * h),
                (int) (view.getPaddingRight() * w), (int) (view.getPaddingBottom() * h));
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, tv.getTextSize() * h);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) auto(group.getChildAt(i));
        }
    }
}
