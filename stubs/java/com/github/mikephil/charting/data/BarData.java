/* Stand-in for MPAndroidChart 2.2's BarData (see charts.Chart). */
package com.github.mikephil.charting.data;

import java.util.List;

public class BarData extends ChartData<BarDataSet> {
    public BarData(List<String> xVals) {
        super(xVals);
    }

    public BarData(List<String> xVals, BarDataSet set) {
        super(xVals);
        dataSets.add(set);
    }
}
