/*
 * Stand-in for MPAndroidChart's Highlight as the app's K-line fork has it (see charts.Chart): the
 * selected x index, value and series, plus where the touch was (pixel y) and the axis value there.
 */
package com.github.mikephil.charting.highlight;

public class Highlight {
    private final int xIndex, dataIndex, dataSetIndex;
    private final float value;
    private float touchY, touchYValue;

    public Highlight(int xIndex, int dataSetIndex) {
        this(xIndex, Float.NaN, 0, dataSetIndex);
    }

    public Highlight(int xIndex, float value, int dataIndex, int dataSetIndex) {
        this.xIndex = xIndex;
        this.value = value;
        this.dataIndex = dataIndex;
        this.dataSetIndex = dataSetIndex;
    }

    public int getXIndex() {
        return xIndex;
    }

    public float getValue() {
        return value;
    }

    public int getDataIndex() {
        return dataIndex;
    }

    public int getDataSetIndex() {
        return dataSetIndex;
    }

    public float getTouchY() {
        return touchY;
    }

    public void setTouchY(float touchY) {
        this.touchY = touchY;
    }

    public float getTouchYValue() {
        return touchYValue;
    }

    public void setTouchYValue(float touchYValue) {
        this.touchYValue = touchYValue;
    }
}
