/*
 * Shows trading volume as a combined chart: bars coloured by whether each candle closed at or
 * above its open, plus four volume moving-average lines on the same left axis. initChartVolume
 * configures the chart once. setData builds the bar layer and an empty line layer, then fills the
 * lines through showMa. addData shifts data's bar entries right, inserts the new first candle's
 * bar and recolours the chart's bar set. setData must run before showMa or addData, since both
 * read getData(); parseData keeps the last DataParse so showMa can recompute the averages from it.
 */
package com.velsavia.kdproject.custom;

import android.content.Context;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.YAxisValueFormatter;
import com.velsavia.kdproject.R;
import com.velsavia.kdproject.kline.bean.DataParse;
import com.velsavia.kdproject.kline.bean.KLineBean;
import com.velsavia.kdproject.kline.mychart.MyCombinedChart;
import com.velsavia.kdproject.kline.utils.MyUtils;

import java.util.ArrayList;

/**
 * The volume chart under the candles: one bar per candle in its rise or fall colour, and the
 * volume's moving averages.
 */
public class MyKLineVolChart extends MyCombinedChart {
    /**
     * The last DataParse given to setData or addData; showMa returns early while it is null.
     */
    private DataParse parseData;

    public MyKLineVolChart(Context context) {
        super(context);
    }

    /**
     * Applies the shared sub-chart settings, then pins the left axis minimum at zero so bars grow
     * from the baseline, and formats its labels with MyUtils.getDecimalFormatVol.
     */
    public void initChartVolume() {
        initSubChart(this);
        getAxisLeft().setAxisMinValue(0);
        getAxisLeft().setValueFormatter(new YAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, YAxis yAxis) {
                return MyUtils.getDecimalFormatVol(value);
            }
        });
    }

    /** The settings the volume and the indicator chart share: no x labels, two y labels. */
    static void initSubChart(MyCombinedChart chart) {
        chart.setDrawBorders(true);
        chart.setBorderWidth(1f);
        chart.setBorderColor(chart.getResources().getColor(R.color.transparent));
        chart.setDescription("");
        chart.setDragEnabled(true);
        chart.setScaleYEnabled(false);
        chart.setMinOffset(0f);
        // Autoscaling recomputes the y range from the entries in view, so the two axis labels
        // follow the visible volume while the user pans.
        chart.setAutoScaleMinMaxEnabled(true);
        chart.getLegend().setEnabled(false);
        XAxis xAxis = chart.getXAxis();
        xAxis.setDrawLabels(false);
        xAxis.setDrawGridLines(false);
        xAxis.setDrawAxisLine(false);
        YAxis left = chart.getAxisLeft();
        left.setDrawGridLines(false);
        left.setDrawAxisLine(false);
        // Forces exactly two evenly spaced labels, one at the axis minimum and one at the maximum.
        left.setLabelCount(2, true);
        // Leaves 10% headroom above the tallest bar and none below, so bars rest on the axis
        // floor.
        left.setSpaceTop(10);
        left.setSpaceBottom(0);
        left.setTextColor(chart.getResources().getColor(R.color.gray999));
        chart.getAxisRight().setEnabled(false);
        chart.setNoDataText("");
        chart.setVisibleXRange();
    }

    /**
     * Keeps data for showMa, which runs after setData(combined) so that getData().getLineData()
     * already exists.
     */
    public void setData(DataParse data) {
        parseData = data;
        BarDataSet set = new BarDataSet(data.getBarEntries(), "VOL");
        // Colours are matched to bars by position: colors(data) yields one per candle in
        // getKLineDatas order, so they line up when the bar entries were built from that same list
        // by initLineDatas.
        set.setColors(colors(data));
        set.setHighLightColor(getResources().getColor(R.color.gray999));
        set.setDrawHorizontalHighlightIndicator(false);
        set.setAxisDependency(YAxis.AxisDependency.LEFT);
        CombinedData combined = new CombinedData(data.getXVals());
        combined.setData(new BarData(data.getXVals(), set));
        // An empty LineData with the same x labels gives showMa a layer to clear and refill.
        combined.setData(new LineData(data.getXVals()));
        setData(combined);
        showMa();
        setVisibleXRange();
    }

    /** Puts the first candle of data in front as a new bar; the caller redraws. */
    public void addData(DataParse data) {
        parseData = data;
        ArrayList<BarEntry> bars = data.getBarEntries();
        // Moves every existing bar one x index to the right to free index 0 for the new first
        // candle; bars at 0, 1, 2 move to 1, 2, 3.
        for (int i = 0; i < bars.size(); i++) {
            bars.get(i).setXIndex(i + 1);
        }
        // The new bar takes the volume of the first candle in getKLineDatas, so that list must
        // already hold the new candle at position 0.
        bars.add(0, new BarEntry(data.getKLineDatas().get(0).vol, 0));
        ((BarDataSet) getData().getBarData().getDataSetByIndex(0)).setColors(colors(data));
    }

    /** Draws the volume's moving averages over the bars. */
    public void showMa() {
        // Does nothing before the first setData or addData.
        if (parseData == null) return;
        // Recomputes the four volume averages from the candles on every call, so the lines follow
        // any candles added since.
        parseData.initVolumeMA(parseData.getKLineDatas());
        LineData lineData = getData().getLineData();
        // Clearing first keeps repeated calls from stacking duplicate lines.
        lineData.getDataSets().clear();
        lineData.addDataSet(line(this, parseData.getMa5DataV(), "MA5", R.color.ma5));
        lineData.addDataSet(line(this, parseData.getMa10DataV(), "MA10", R.color.ma10));
        lineData.addDataSet(line(this, parseData.getMa20DataV(), "MA20", R.color.ma20));
        // The fourth series is the period-40 average, which DataParse keeps in its "30" list.
        lineData.addDataSet(line(this, parseData.getMa30DataV(), "MA40", R.color.ma30));
        // notifyDataSetChanged recalculates the chart's ranges from the new sets before invalidate
        // redraws.
        notifyDataSetChanged();
        invalidate();
    }

    /**
     * One colour per candle: the rise colour when the close is at or above the open (a flat candle
     * counts as a rise), otherwise the fall colour.
     */
    private ArrayList<Integer> colors(DataParse data) {
        ArrayList<Integer> colors = new ArrayList<>();
        for (KLineBean k : data.getKLineDatas()) {
            colors.add(getResources().getColor(k.close >= k.open ? R.color.increasing_color : R.color.decreasing_color));
        }
        return colors;
    }

    /** A plain line of the given colour; its highlight is the grey vertical line only. */
    static LineDataSet line(MyCombinedChart chart, ArrayList<Entry> entries, String label, int color) {
        LineDataSet set = new LineDataSet(entries, label);
        set.setColor(chart.getResources().getColor(color));
        set.setLineWidth(1f);
        set.setDrawCircles(false);
        set.setDrawValues(false);
        set.setHighLightColor(chart.getResources().getColor(R.color.gray999));
        set.setDrawHorizontalHighlightIndicator(false);
        // Uses the left axis, the same one the bars use, so lines and bars share one scale.
        set.setAxisDependency(YAxis.AxisDependency.LEFT);
        return set;
    }
}
