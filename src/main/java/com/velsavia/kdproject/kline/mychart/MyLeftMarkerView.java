/*
 * Ignores refreshContent and shows what setData receives: the left-axis value at the touch height,
 * which MyCombinedChart.drawMarkers passes in.
 */
package com.velsavia.kdproject.kline.mychart;

import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.velsavia.kdproject.R;
import com.velsavia.kdproject.utils.NumUtils;

/**
 * The price at the crosshair's height, drawn at the chart's left edge.
 */
public class MyLeftMarkerView extends MarkerView {
    private final TextView markerTv;

    public MyLeftMarkerView(Context context, int layoutResource) {
        super(context, layoutResource);
        markerTv = findViewById(R.id.marker_tv);
    }

    public void setData(float value) {
        // Goes through priceFormat: 12.5f gives 12.50, and 0.0123f gives 0.0123.
        markerTv.setText(NumUtils.setFormatLeftValue(value));
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
    }

    @Override
    public int getXOffset(float xpos) {
        return 0;
    }

    @Override
    public int getYOffset(float ypos) {
        // Minus half the height centres the label vertically on the touch y, level with the
        // horizontal line.
        return -getHeight() / 2;
    }
}
