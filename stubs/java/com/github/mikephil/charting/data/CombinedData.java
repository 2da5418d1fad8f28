/* Stand-in for MPAndroidChart 2.2's CombinedData (see charts.Chart): bars, candles and lines on one chart. */
package com.github.mikephil.charting.data;

import java.util.List;

public class CombinedData extends ChartData<Object> {
    private BarData barData;
    private CandleData candleData;
    private LineData lineData;

    public CombinedData(List<String> xVals) {
        super(xVals);
    }

    /**
     * Only stores the data; the library also adds its series to this object's own list, which
     * getDataSets reads.
     */
    public void setData(BarData data) {
        barData = data;
    }

    public void setData(CandleData data) {
        candleData = data;
    }

    public void setData(LineData data) {
        lineData = data;
    }

    public BarData getBarData() {
        return barData;
    }

    public CandleData getCandleData() {
        return candleData;
    }

    public LineData getLineData() {
        return lineData;
    }

    @Override
    public List<DataSet<?>> getAllDataSets() {
        List<DataSet<?>> all = super.getAllDataSets();
        if (barData != null) all.addAll(barData.getAllDataSets());
        if (candleData != null) all.addAll(candleData.getAllDataSets());
        if (lineData != null) all.addAll(lineData.getAllDataSets());
        return all;
    }
}
