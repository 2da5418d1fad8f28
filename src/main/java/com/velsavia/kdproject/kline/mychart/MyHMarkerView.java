/*
 * A marker showing one line view whose width MyCombinedChart sets on each draw to the plot width,
 * so it spans the content from its left edge at the touch height.
 */
package com.velsavia.kdproject.kline.mychart;

import android.content.Context;
import android.view.View;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.velsavia.kdproject.R;

/**
 * The crosshair's horizontal line, as wide as the chart's plot.
 */
public class MyHMarkerView extends MarkerView {
    private final View markerLine;

    public MyHMarkerView(Context context, int layoutResource) {
        super(context, layoutResource);
        markerLine = findViewById(R.id.marker_line);
    }

    public void setTvWidth(int width) {
        // Changes the existing layout params in place, so the inflated view must already have
        // them.
        markerLine.getLayoutParams().width = width;
        markerLine.requestLayout();
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
    }

    @Override
    public int getXOffset(float xpos) {
        // Zero offsets put the line's top-left corner at the drawn point, the content left at the
        // touch y.
        return 0;
    }

    @Override
    public int getYOffset(float ypos) {
        return 0;
    }
}
