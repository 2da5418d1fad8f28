/* Stand-in for MPAndroidChart 2.2's AxisBase (see charts.Chart): what the x and y axes share. */
package com.github.mikephil.charting.components;

public abstract class AxisBase {
    boolean enabled = true, drawLabels = true, drawGridLines = true, drawAxisLine = true;
    int textColor = 0xFF666666, gridColor = 0xFFE0E0E0, axisLineColor = 0xFF999999;
    float textSize = 10f;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Unlike the library, whose three draw checks return their flag alone, these also read false
     * while the axis is disabled.
     */
    public boolean isDrawLabelsEnabled() {
        return enabled && drawLabels;
    }

    public void setDrawLabels(boolean enabled) {
        drawLabels = enabled;
    }

    public boolean isDrawGridLinesEnabled() {
        return enabled && drawGridLines;
    }

    public void setDrawGridLines(boolean enabled) {
        drawGridLines = enabled;
    }

    public boolean isDrawAxisLineEnabled() {
        return enabled && drawAxisLine;
    }

    public void setDrawAxisLine(boolean enabled) {
        drawAxisLine = enabled;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int color) {
        textColor = color;
    }

    /** In dp. */
    public float getTextSize() {
        return textSize;
    }

    public void setTextSize(float size) {
        textSize = size;
    }

    public int getGridColor() {
        return gridColor;
    }

    public void setGridColor(int color) {
        gridColor = color;
    }

    public int getAxisLineColor() {
        return axisLineColor;
    }

    public void setAxisLineColor(int color) {
        axisLineColor = color;
    }

    /* Lines are drawn one pixel wide and solid. */
    public void setAxisLineWidth(float width) {
    }

    /**
     * Ignored here; the library draws dashed grid lines from these lengths and phase.
     */
    public void enableGridDashedLine(float lineLength, float spaceLength, float phase) {
    }
}
