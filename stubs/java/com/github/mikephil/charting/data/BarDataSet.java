/* Stand-in for MPAndroidChart 2.2's BarDataSet (see charts.Chart): bars, coloured per entry by setColors. */
package com.github.mikephil.charting.data;

import java.util.List;

public class BarDataSet extends DataSet<BarEntry> {
    public BarDataSet(List<BarEntry> yVals, String label) {
        super(yVals, label);
    }
}
