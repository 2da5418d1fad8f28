/* Stand-in for MPAndroidChart 2.2's CandleData (see charts.Chart). */
package com.github.mikephil.charting.data;

import java.util.List;

public class CandleData extends ChartData<CandleDataSet> {
    public CandleData(List<String> xVals, CandleDataSet set) {
        super(xVals);
        dataSets.add(set);
    }
}
