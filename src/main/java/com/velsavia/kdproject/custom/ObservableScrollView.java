/*
 * Vertical scroll view that forwards each scroll change to one optional listener and, on every
 * touch-down, tells the parent set through setParent not to intercept the rest of that gesture, so
 * the parent cannot claim a drag that starts here.
 */
package com.velsavia.kdproject.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ScrollView;

/**
 * A ScrollView that reports its scrolling, and keeps the given parent (a pager) from taking its
 * touches while it scrolls.
 */
public class ObservableScrollView extends ScrollView {
    private ScrollViewListener scrollViewListener;
    private ViewGroup parent;

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }

    public void setParent(ViewGroup parent) {
        this.parent = parent;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN sets the request; Android clears a disallow-intercept request when a
        // new gesture starts, so it is renewed for each gesture. Without setParent nothing is
        // requested.
        if (parent != null && ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            parent.requestDisallowInterceptTouchEvent(true);
        }
        // Interception itself stays with ScrollView, which still takes vertical drags.
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        super.onScrollChanged(x, y, oldx, oldy);
        if (scrollViewListener != null) {
            scrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
        }
    }

    public interface ScrollViewListener {
        void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy);
    }
}
