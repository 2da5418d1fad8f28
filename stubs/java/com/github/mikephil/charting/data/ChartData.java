/* Stand-in for MPAndroidChart 2.2's ChartData (see charts.Chart): the x labels and the series of a chart. */
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

public abstract class ChartData<T> {
    final List<String> xVals;
    final List<T> dataSets = new ArrayList<>();

    ChartData(List<String> xVals) {
        this.xVals = xVals == null ? new ArrayList<String>() : xVals;
    }

    public List<String> getXVals() {
        return xVals;
    }

    public int getXValCount() {
        return xVals.size();
    }

    public List<T> getDataSets() {
        return dataSets;
    }

    public T getDataSetByIndex(int index) {
        return index >= 0 && index < dataSets.size() ? dataSets.get(index) : null;
    }

    public int getDataSetCount() {
        return dataSets.size();
    }

    public void addDataSet(T set) {
        dataSets.add(set);
    }

    /** Every series, in drawing order. */
    public List<DataSet<?>> getAllDataSets() {
        List<DataSet<?>> all = new ArrayList<>();
        for (T set : dataSets) all.add((DataSet<?>) set);
        return all;
    }
}
