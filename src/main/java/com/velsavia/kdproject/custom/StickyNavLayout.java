/*
 * Vertical LinearLayout that scrolls itself by at most the header's height. onInterceptTouchEvent
 * takes a vertical drag past the touch slop only while the header can still move that way.
 * onTouchEvent scrolls by each move, and scrollTo clamps every scroll into 0 to the header height.
 * onMeasure sizes the last child from the space left by the children between the header and it.
 */
package com.velsavia.kdproject.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * A vertical layout whose first child (the header) scrolls away under a vertical drag until the
 * children after it reach the top and stay; the last child fills the height they leave.
 */
public class StickyNavLayout extends LinearLayout {
    private final int touchSlop;
    private float lastY;

    public StickyNavLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Children before the last are measured with unlimited height; the header's height is left
        // out of used because it is the part that scrolls off. Height 1000 with a 200 px header
        // and a 100 px tab bar leaves the last child 900.
        int height = MeasureSpec.getSize(heightMeasureSpec), used = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            boolean last = i == getChildCount() - 1;
            measureChild(child, widthMeasureSpec, last
                    ? MeasureSpec.makeMeasureSpec(Math.max(0, height - used), MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            if (i > 0) used += child.getMeasuredHeight();
        }
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
    }

    private int headerHeight() {
        return getChildCount() == 0 ? 0 : getChildAt(0).getMeasuredHeight();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            lastY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float dy = ev.getY() - lastY;
            // dy < 0 is the finger moving up, taken while getScrollY is below the header height;
            // moving down is taken only while some header is hidden.
            if (Math.abs(dy) > touchSlop && (dy < 0 ? getScrollY() < headerHeight() : getScrollY() > 0)) {
                lastY = ev.getY();
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            // Moving the finger up gives a positive delta and scrolls the content up; scrollBy
            // goes through scrollTo, whose clamp keeps it in range.
            scrollBy(0, (int) (lastY - ev.getY()));
            lastY = ev.getY();
        }
        return true;
    }

    @Override
    public void scrollTo(int x, int y) {
        // x is forced to 0, so no caller can scroll sideways.
        super.scrollTo(0, Math.max(0, Math.min(y, headerHeight())));
    }
}
