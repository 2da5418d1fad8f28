/* Stand-in for MPAndroidChart 2.2's YAxisRenderer (see charts.Chart): the paint of a y axis's labels. */
package com.github.mikephil.charting.renderer;

import android.graphics.Paint;

public class YAxisRenderer {
    private final Paint paintAxisLabels = new Paint(Paint.ANTI_ALIAS_FLAG);

    public Paint getPaintAxisLabels() {
        return paintAxisLabels;
    }
}
