/*
 * Stand-in for MPAndroidChart 2.2's ViewPortHandler (see charts.Chart): the plot's rectangle and
 * which x slots it shows. Slot i spans [i, i + 1); the view shows [lowX, lowX + range). The touch
 * matrix carries range as its x scale and lowX as its x translation, so one chart's view can be
 * copied to another with getMatrixTouch and refresh.
 */
package com.github.mikephil.charting.utils;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.View;

public class ViewPortHandler {
    final RectF content = new RectF();
    float lowX, range = 1;
    int xCount;

    public RectF getContentRect() {
        return content;
    }

    public float getLowX() {
        return lowX;
    }

    public float getRange() {
        return range;
    }

    /** Sets the shown slots, kept inside the data's xCount slots. */
    public void setViewport(float lowX, float range, int xCount) {
        this.xCount = xCount;
        this.range = Math.max(1, range);
        this.lowX = Math.max(0, Math.min(lowX, xCount - this.range));
    }

    public boolean isInBounds(float x, float y) {
        return x >= content.left - 1 && x <= content.right + 1 && y >= content.top - 1 && y <= content.bottom + 1;
    }

    public Matrix getMatrixTouch() {
        Matrix m = new Matrix();
        m.setScale(range, 1);
        m.postTranslate(lowX, 0);
        return m;
    }

    public Matrix refresh(Matrix newMatrix, View chart, boolean invalidate) {
        float[] v = new float[9];
        newMatrix.getValues(v);
        setViewport(v[Matrix.MTRANS_X], v[Matrix.MSCALE_X], xCount);
        if (invalidate) chart.invalidate();
        return newMatrix;
    }
}
