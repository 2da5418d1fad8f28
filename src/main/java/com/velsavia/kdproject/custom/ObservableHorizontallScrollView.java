/*
 * Forwards each horizontal scroll change, with new and old offsets, to one optional listener after
 * the view has processed it.
 */
package com.velsavia.kdproject.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * A HorizontalScrollView that reports its scrolling.
 */
public class ObservableHorizontallScrollView extends HorizontalScrollView {
    /**
     * Holds at most one listener; setScrollViewListener replaces it, and null stops the callbacks.
     */
    private ScrollViewListener scrollViewListener;

    public ObservableHorizontallScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        // Offsets passed on are in pixels, the same values ScrollView reports.
        super.onScrollChanged(x, y, oldx, oldy);
        if (scrollViewListener != null) {
            scrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
        }
    }

    public interface ScrollViewListener {
        void onScrollChanged(ObservableHorizontallScrollView scrollView, int x, int y, int oldx, int oldy);
    }
}
