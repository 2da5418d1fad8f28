/*
 * Stand-in for MPAndroidChart 2.2's DataSet (see charts.Chart): the entries of one series (the
 * caller's list, kept by reference) with the style the renderer reads.
 */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.components.YAxis;

import java.util.ArrayList;
import java.util.List;

public abstract class DataSet<T extends Entry> {
    final List<T> values;
    final String label;
    List<Integer> colors = new ArrayList<>();
    int highLightColor = 0xFF999999;
    boolean highlightEnabled = true, drawVerticalHighlight = true, drawHorizontalHighlight = true;

    DataSet(List<T> values, String label) {
        this.values = values == null ? new ArrayList<T>() : values;
        this.label = label;
        colors.add(0xFF8CEAFF);
    }

    public List<T> getYVals() {
        return values;
    }

    public String getLabel() {
        return label;
    }

    public int getEntryCount() {
        return values.size();
    }

    /** The entry at x index i, or null. */
    public T getEntryForXIndex(int i) {
        for (T e : values) if (e.getXIndex() == i) return e;
        return null;
    }

    public void setColor(int color) {
        colors = new ArrayList<>();
        colors.add(color);
    }

    public void setColors(List<Integer> colors) {
        this.colors = colors;
    }

    public int getColor(int index) {
        return colors.get(Math.floorMod(index, colors.size()));
    }

    public int getHighLightColor() {
        return highLightColor;
    }

    public void setHighLightColor(int color) {
        highLightColor = color;
    }

    public boolean isHighlightEnabled() {
        return highlightEnabled;
    }

    public void setHighlightEnabled(boolean enabled) {
        highlightEnabled = enabled;
    }

    /* Values are not written next to the points. */
    public void setDrawValues(boolean enabled) {
    }

    public void setValueTextSize(float size) {
    }

    public void setValueTextColor(int color) {
    }

    /**
     * Ignored here, whereas the library plots the series against the left or right y axis given.
     */
    public void setAxisDependency(YAxis.AxisDependency dependency) {
    }

    /**
     * Ignored, while the library sets the highlight lines' width from it.
     */
    public void setHighlightLineWidth(float width) {
    }

    public boolean isVerticalHighlightIndicatorEnabled() {
        return drawVerticalHighlight;
    }

    public boolean isHorizontalHighlightIndicatorEnabled() {
        return drawHorizontalHighlight;
    }

    public void setDrawVerticalHighlightIndicator(boolean enabled) {
        drawVerticalHighlight = enabled;
    }

    public void setDrawHorizontalHighlightIndicator(boolean enabled) {
        drawHorizontalHighlight = enabled;
    }
}
