/*
 * Stand-in for MPAndroidChart 2.2's YAxis (see charts.Chart): its range comes from the chart's
 * data, and it keeps the label values it last computed.
 */
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.YAxisValueFormatter;
import com.github.mikephil.charting.utils.Utils;

import java.text.DecimalFormat;

public class YAxis extends AxisBase {
    public enum AxisDependency { LEFT, RIGHT }

    public enum YAxisLabelPosition { OUTSIDE_CHART, INSIDE_CHART }

    private YAxisValueFormatter formatter;
    private int labelCount = 6;
    private float xOffset = Utils.convertDpToPixel(5f), spaceTop = 10f, spaceBottom = 10f, minWidth;
    private float axisMinValue = Float.NaN;
    private float[] entries = new float[0];

    public void setValueFormatter(YAxisValueFormatter formatter) {
        this.formatter = formatter;
    }

    public int getLabelCount() {
        return labelCount;
    }

    /** The labels are spread evenly over the range, forced or not. */
    public void setLabelCount(int count, boolean force) {
        labelCount = Math.max(2, count);
    }

    /** In pixels. */
    public float getXOffset() {
        return xOffset;
    }

    /** In dp. */
    public void setXOffset(float offset) {
        xOffset = Utils.convertDpToPixel(offset);
    }

    public float getSpaceTop() {
        return spaceTop;
    }

    /** Percent of the range kept free above the highest value. */
    public void setSpaceTop(float percent) {
        spaceTop = percent;
    }

    public float getSpaceBottom() {
        return spaceBottom;
    }

    public void setSpaceBottom(float percent) {
        spaceBottom = percent;
    }

    /** NaN unless a lower end was set. */
    public float getAxisMinValue() {
        return axisMinValue;
    }

    public void setAxisMinValue(float min) {
        axisMinValue = min;
    }

    public void setStartAtZero(boolean startAtZero) {
        axisMinValue = startAtZero ? 0f : Float.NaN;
    }

    /** In dp. */
    public float getMinWidth() {
        return minWidth;
    }

    public void setMinWidth(float dp) {
        minWidth = dp;
    }

    /* No zero line and the labels always sit outside the plot. */
    public void setDrawZeroLine(boolean enabled) {
    }

    public void setPosition(YAxisLabelPosition position) {
    }

    public float[] getEntries() {
        return entries;
    }

    /** Computes the label values for the range [min, max]. */
    public void setRange(float min, float max) {
        entries = new float[labelCount];
        for (int i = 0; i < labelCount; i++) entries[i] = min + (max - min) * i / (labelCount - 1);
    }

    public String getFormattedLabel(int index) {
        float v = entries[index];
        return formatter != null ? formatter.getFormattedValue(v, this) : new DecimalFormat("#,##0.##").format(v);
    }

    public String getLongestLabel() {
        String longest = "";
        for (int i = 0; i < entries.length; i++) {
            String text = getFormattedLabel(i);
            if (text.length() > longest.length()) longest = text;
        }
        return longest;
    }
}
