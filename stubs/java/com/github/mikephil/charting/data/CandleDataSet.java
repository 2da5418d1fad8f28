/* Stand-in for MPAndroidChart 2.2's CandleDataSet (see charts.Chart): candles coloured by direction. */
package com.github.mikephil.charting.data;

import android.graphics.Paint;

import java.util.List;

public class CandleDataSet extends DataSet<CandleEntry> {
    int increasingColor = 0xFFD7363C, decreasingColor = 0xFF12894A, neutralColor = 0xFF999999;
    float shadowWidth = 1f;

    public CandleDataSet(List<CandleEntry> yVals, String label) {
        super(yVals, label);
    }

    public int getIncreasingColor() {
        return increasingColor;
    }

    public int getDecreasingColor() {
        return decreasingColor;
    }

    public int getNeutralColor() {
        return neutralColor;
    }

    public float getShadowWidth() {
        return shadowWidth;
    }

    public void setIncreasingColor(int color) {
        increasingColor = color;
    }

    public void setDecreasingColor(int color) {
        decreasingColor = color;
    }

    public void setNeutralColor(int color) {
        neutralColor = color;
    }

    /**
     * The width is kept as given, where the library's CandleDataSet converts it from dp to pixels.
     */
    public void setShadowWidth(float width) {
        shadowWidth = width;
    }

    /* Bodies are always filled and shadows take the body's colour. */
    public void setIncreasingPaintStyle(Paint.Style style) {
    }

    public void setDecreasingPaintStyle(Paint.Style style) {
    }

    public void setShadowColorSameAsCandle(boolean same) {
    }
}
