/* Stand-in for MPAndroidChart 2.2's BarEntry (see charts.Chart): a bar from zero to the value. */
package com.github.mikephil.charting.data;

public class BarEntry extends Entry {
    public BarEntry(float val, int xIndex) {
        super(val, xIndex);
    }
}
