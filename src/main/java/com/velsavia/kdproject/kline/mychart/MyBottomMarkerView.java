/*
 * A marker that ignores the highlighted entry: refreshContent is empty, and
 * MyCombinedChart.drawMarkers fills the text through setData before each draw.
 */
package com.velsavia.kdproject.kline.mychart;

import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.velsavia.kdproject.R;

/**
 * The date of the candle under the crosshair, drawn on the chart's bottom edge.
 */
public class MyBottomMarkerView extends MarkerView {
    private final TextView markerTv;

    public MyBottomMarkerView(Context context, int layoutResource) {
        super(context, layoutResource);
        markerTv = findViewById(R.id.marker_tv);
    }

    public void setData(String date) {
        markerTv.setText(date);
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
    }

    @Override
    public int getXOffset(float xpos) {
        // Minus half the width centres the label on the candle's x pixel; a zero y offset puts its
        // top on the content bottom it is drawn at.
        return -getWidth() / 2;
    }

    @Override
    public int getYOffset(float ypos) {
        return 0;
    }
}
