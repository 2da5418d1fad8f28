/*
 * Bottom indicator chart over a combined chart. setData builds empty bar and line data over the
 * candles' x values; each indicator setter computes its series on the DataParse and hands it to
 * show, which replaces the datasets in place. setData must therefore run before any indicator
 * setter, and addData redoes setData with the stored parse data.
 */
package com.velsavia.kdproject.custom;

import android.content.Context;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.velsavia.kdproject.R;
import com.velsavia.kdproject.kline.bean.DataParse;
import com.velsavia.kdproject.kline.mychart.MyCombinedChart;

import java.util.ArrayList;

/**
 * The indicator chart at the bottom: MACD (bars and DIF/DEA lines), KDJ, RSI or WR, computed from
 * the candles when chosen.
 */
public class MyKLineSubChart extends MyCombinedChart {
    private DataParse parseData;

    public MyKLineSubChart(Context context) {
        super(context);
    }

    public void initChartCharts() {
        // The setup is shared with the volume chart through its static helper.
        MyKLineVolChart.initSubChart(this);
    }

    public void setData(DataParse data) {
        parseData = data;
        // The bar and line data start without datasets; the indicator setters fill them later
        // through show.
        CombinedData combined = new CombinedData(data.getXVals());
        combined.setData(new BarData(data.getXVals()));
        combined.setData(new LineData(data.getXVals()));
        setData(combined);
        // Runs after the data is set, so the visible range is applied to the new entries.
        setVisibleXRange();
    }

    /** Takes the grown candle list of the last setData; the indicator is drawn again by its setter. */
    public void addData() {
        if (parseData != null) setData(parseData);
    }

    public void setMACDByChart(DataParse data) {
        // The MACD, DIF and DEA series are computed on data from its own candle list before being
        // read below.
        data.initMACD(data.getKLineDatas());
        ArrayList<Integer> colors = new ArrayList<>();
        for (BarEntry e : data.getMacdData()) {
            // A positive value takes increasing_color, while zero and negatives take
            // decreasing_color. Colors are matched to bars by index.
            colors.add(getResources().getColor(e.getVal() > 0 ? R.color.increasing_color : R.color.decreasing_color));
        }
        BarDataSet bars = new BarDataSet(data.getMacdData(), "MACD");
        bars.setColors(colors);
        bars.setHighLightColor(getResources().getColor(R.color.gray999));
        bars.setDrawHorizontalHighlightIndicator(false);
        show(bars, MyKLineVolChart.line(this, data.getDifData(), "DIF", R.color.ma10), MyKLineVolChart.line(this, data.getDeaData(), "DEA", R.color.ma5));
    }

    public void setKDJByChart(DataParse data) {
        data.initKDJ(data.getKLineDatas());
        // KDJ, RSI and WR pass no bars, so the bar data stays empty and only their three lines are
        // drawn.
        show(null, MyKLineVolChart.line(this, data.getkData(), "K", R.color.ma5), MyKLineVolChart.line(this, data.getdData(), "D", R.color.ma10), MyKLineVolChart.line(this, data.getjData(), "J", R.color.ma20));
    }

    public void setRSIByChart(DataParse data) {
        data.initRSI(data.getKLineDatas());
        show(null, MyKLineVolChart.line(this, data.getRsiData6(), "RSI6", R.color.ma5), MyKLineVolChart.line(this, data.getRsiData12(), "RSI12", R.color.ma10), MyKLineVolChart.line(this, data.getRsiData24(), "RSI24", R.color.ma20));
    }

    public void setWRByChart(DataParse data) {
        data.initWR(data.getKLineDatas());
        show(null, MyKLineVolChart.line(this, data.getWrData13(), "WR13", R.color.ma5), MyKLineVolChart.line(this, data.getWrData34(), "WR34", R.color.ma10), MyKLineVolChart.line(this, data.getWrData89(), "WR89", R.color.ma20));
    }

    private void show(BarDataSet bars, LineDataSet... lines) {
        BarData barData = getData().getBarData();
        // The old datasets are cleared first, so switching indicators replaces the previous series
        // rather than stacking on them.
        barData.getDataSets().clear();
        if (bars != null) barData.addDataSet(bars);
        LineData lineData = getData().getLineData();
        lineData.getDataSets().clear();
        for (LineDataSet set : lines) lineData.addDataSet(set);
        // The chart recomputes its ranges from the new datasets, and invalidate schedules the
        // redraw.
        notifyDataSetChanged();
        invalidate();
    }
}
