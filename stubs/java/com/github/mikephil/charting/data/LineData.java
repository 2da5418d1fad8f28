/* Stand-in for MPAndroidChart 2.2's LineData (see charts.Chart). */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

public class LineData extends ChartData<ILineDataSet> {
    public LineData(List<String> xVals) {
        super(xVals);
    }

    public LineData(List<String> xVals, ILineDataSet set) {
        super(xVals);
        dataSets.add(set);
    }

    public LineData(List<String> xVals, List<ILineDataSet> sets) {
        super(xVals);
        dataSets.addAll(sets);
    }
}
