/* Stand-in for MPAndroidChart 2.2's XAxis (see charts.Chart): the x labels, drawn below the chart. */
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.XAxisValueFormatter;

public class XAxis extends AxisBase {
    public enum XAxisPosition { TOP, BOTTOM, BOTH_SIDED, TOP_INSIDE, BOTTOM_INSIDE }

    private XAxisValueFormatter formatter;
    private int labelsToSkip = -1;
    private float yOffset = 4f;
    private boolean avoidFirstLastClipping;

    public XAxisValueFormatter getValueFormatter() {
        return formatter;
    }

    public void setValueFormatter(XAxisValueFormatter formatter) {
        this.formatter = formatter;
    }

    /** -1 when the labels are spaced to fit. */
    public int getLabelsToSkip() {
        return labelsToSkip;
    }

    public void setLabelsToSkip(int count) {
        labelsToSkip = count;
    }

    public float getYOffset() {
        return yOffset;
    }

    public void setYOffset(float offset) {
        yOffset = offset;
    }

    public boolean isAvoidFirstLastClippingEnabled() {
        return avoidFirstLastClipping;
    }

    public void setAvoidFirstLastClipping(boolean enabled) {
        avoidFirstLastClipping = enabled;
    }

    /* The labels are always drawn below the chart. */
    public void setPosition(XAxisPosition position) {
    }
}
