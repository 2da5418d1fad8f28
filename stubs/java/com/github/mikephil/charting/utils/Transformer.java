/* Stand-in for MPAndroidChart 2.2's Transformer (see charts.Chart): converts between x index / value and pixels. */
package com.github.mikephil.charting.utils;

public class Transformer {
    private final ViewPortHandler vph;
    private float yMin, yMax = 1;

    public Transformer(ViewPortHandler vph) {
        this.vph = vph;
    }

    public void setYRange(float min, float max) {
        yMin = min;
        yMax = max > min ? max : min + 1;
    }

    /** The pixel x of the middle of slot xIndex. */
    public float pixelX(float xIndex) {
        return vph.content.left + (xIndex + 0.5f - vph.lowX) * vph.content.width() / vph.range;
    }

    public float pixelY(float value) {
        return vph.content.bottom - (value - yMin) / (yMax - yMin) * vph.content.height();
    }

    /** x is in x-index units (slot middles are whole numbers), y is a value. */
    public PointD getValuesByTouchPoint(float x, float y) {
        double xIndex = vph.lowX - 0.5 + (x - vph.content.left) * vph.range / vph.content.width();
        double value = yMin + (vph.content.bottom - y) * (yMax - yMin) / vph.content.height();
        return new PointD(xIndex, value);
    }
}
