/*
 * Shows candlestick bars on a combined chart with one overlay of MA lines or BOLL lines. setData
 * stores the DataParse, attaches the marker views and builds a CombinedData holding the candle set
 * plus an empty LineData. showMa and showBoll later empty that LineData and refill it from series
 * that DataParse computes from its K-line list. The DataParse in parseData is the state every
 * method reads, so setData must run before either overlay can appear. initChartKline configures
 * axes, gestures and look without touching data.
 */
package com.velsavia.kdproject.custom;

import android.content.Context;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.CandleData;
import com.github.mikephil.charting.data.CandleDataSet;
import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.YAxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.velsavia.kdproject.R;
import com.velsavia.kdproject.kline.bean.DataParse;
import com.velsavia.kdproject.kline.mychart.MyBottomMarkerView;
import com.velsavia.kdproject.kline.mychart.MyCombinedChart;
import com.velsavia.kdproject.kline.mychart.MyHMarkerView;
import com.velsavia.kdproject.kline.mychart.MyKBrfMarkerView;
import com.velsavia.kdproject.kline.mychart.MyLeftMarkerView;
import com.velsavia.kdproject.utils.NumUtils;

import java.util.ArrayList;

public class MyKLineMainChart extends MyCombinedChart {
    public MyKLineMainChart(Context context) {
        super(context);

    }

    public MyKLineMainChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyKLineMainChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Source of every series the chart draws; null until setData or addData runs, and showMa and
     * showBoll do nothing while it is null.
     */
    private DataParse parseData;

    /**
     * set data
     */
    public void setData(DataParse paraseData) {
        this.parseData = paraseData;
        // Markers get this DataParse through setMarker before the candle data is built from it.
        setMarkerViewButtom(parseData);
        setKLineByChart();
    }

    /**
     * 添加第一根数据
     *
     * @param _data
     */
    public void addData(DataParse _data) {
        // Replaces the stored DataParse but, unlike setData, neither attaches markers nor rebuilds
        // the CombinedData.
        this.parseData = _data;
        addKlineDataFirtst();
    }

    /**
     * 第一根数据
     */
    private void addKlineDataFirtst() {
        getLineData();
        int index = 0;
        // The new candle takes x index 0 and its high, low, open and close come from element 0 of
        // the K-line list, so that list must already start with the new bar and must not be empty,
        // or get(0) throws.
        CandleEntry candleEntry = new CandleEntry(0, parseData.getKLineDatas().get(index).high, parseData.getKLineDatas().get(index).low, parseData.getKLineDatas().get(index).open, parseData.getKLineDatas().get(index).close);
        ArrayList<CandleEntry> list = parseData.getCandleEntries();
        // Shifts every existing entry one slot right before the insert so x indexes keep matching
        // list positions: entries at 0, 1, 2 become 1, 2, 3 and the new candle then sits at 0.
        for (int i = 0; i < list.size(); i++) {
            CandleEntry highEntry = list.get(i);
            highEntry.setXIndex(i + 1);
        }
        list.add(0, candleEntry);
    }

    /**
     * 绘制K线
     */
    void setKLineByChart() {
        // Each candle's x index picks its label from getXVals, so the entries and labels must line
        // up one label per index.
        CandleDataSet set = new CandleDataSet(parseData.getCandleEntries(), "");
        set.setDrawHorizontalHighlightIndicator(false);
        set.setHighlightEnabled(true);
        set.setAxisDependency(YAxis.AxisDependency.LEFT);
        set.setShadowWidth(1f);//设置蜡烛阴影的宽度
        set.setValueTextSize(10f);
        set.setDecreasingColor(getResources().getColor(R.color.decreasing_color));//设置 Charting.LINE_CHARTS 下跌蜡烛条的样式
        set.setDecreasingPaintStyle(Paint.Style.FILL);
        set.setIncreasingColor(getResources().getColor(R.color.increasing_color));//设置 Charting.LINE_CHARTS 上涨蜡烛条的样式
        set.setIncreasingPaintStyle(Paint.Style.FILL);
        // Bars whose open equals close are drawn in the falling color rather than a third color.
        set.setNeutralColor(getResources().getColor(R.color.decreasing_color));//设置开盘价等于收盘价的蜡烛条的颜色
        set.setShadowColorSameAsCandle(true);

        set.setHighlightLineWidth(1f);//点击的十字星的线的宽度
        set.setHighLightColor(getResources().getColor(R.color.gray999));//点击的十字星的线的颜色

        set.setDrawValues(true);//设置是否需要绘制y值
        set.setValueTextColor(getResources().getColor(R.color.gray999));//y 值的字体颜色

        CandleData candleData = new CandleData(parseData.getXVals(), set);
        // An empty LineData is set even with no lines to draw, because showMa and showBoll fetch
        // it with getLineData and add their sets to it.
        LineData lineData = new LineData(parseData.getXVals());
        CombinedData data = new CombinedData(parseData.getXVals());
        data.setData(lineData);
        data.setData(candleData);
        // Resolves to the inherited overload taking CombinedData, not this class's
        // setData(DataParse).
        setData(data);
        // With auto scaling the left axis range follows the visible values as the user scrolls or
        // zooms.
        setAutoScaleMinMaxEnabled(true);
        notifyDataSetChanged();
        setVisibleXRange();
        invalidate();
    }


    /**
     * 显示均线
     */
    public void showMa() {
        if (parseData != null) {
            CombinedData combinedData = getData();
            // Clearing first makes MA and BOLL lines replace each other instead of piling up when
            // the overlay is switched.
            combinedData.getLineData().getDataSets().clear();//清除之前的数据
            // The series are recomputed from the current K-line list before they are read below.
            parseData.initKLineMA(parseData.getKLineDatas());//初始化线数据，
            ArrayList<ILineDataSet> list = new ArrayList<ILineDataSet>();
            list.add(setMaLine(5, parseData.getXVals(), parseData.getMa5DataL()));
            list.add(setMaLine(10, parseData.getXVals(), parseData.getMa10DataL()));
            list.add(setMaLine(20, parseData.getXVals(), parseData.getMa20DataL()));
            // Passes 40 with the ma30 series; 40 matches no branch in setMaLine, so this set gets
            // the ma30 color through the else branch and the label ma40.
            list.add(setMaLine(40, parseData.getXVals(), parseData.getMa30DataL()));
            for (int i = 0; i < list.size(); i++) {
                combinedData.getLineData().addDataSet(list.get(i));
            }
            setAutoScaleMinMaxEnabled(true);
            // notifyDataSetChanged recalculates axis ranges from the new line sets before the
            // redraw.
            notifyDataSetChanged();
            setVisibleXRange();
            invalidate();
        }
    }

    /**
     * ma线
     */
    @NonNull
    private LineDataSet setMaLine(int i, ArrayList<String> xVals, ArrayList<Entry> yvas) {
        LineDataSet set1;
        // The label is ma plus the period; the legend is disabled in initChartKline, so labels are
        // not shown there.
        set1 = new LineDataSet(yvas, "ma" + i);
        if (i == 5) {
            set1.setHighlightEnabled(true);//是否禁用点击高亮线
            set1.setDrawHorizontalHighlightIndicator(false);
            set1.setHighLightColor(getResources().getColor(R.color.gray999));//设置点击交点后显示高亮线的颜色
        } else {
            set1.setHighlightEnabled(false);//是否禁用点击高亮线
        }
        set1.setDrawValues(false);
        // The period picks the color: 5, 10 and 20 each get their own, any other value takes ma30.
        if (i == 5) {
            set1.setColor(getResources().getColor(R.color.ma5));
        } else if (i == 10) {
            set1.setColor(getResources().getColor(R.color.ma10));
        } else if (i == 20) {
            set1.setColor(getResources().getColor(R.color.ma20));
        } else {
            set1.setColor(getResources().getColor(R.color.ma30));
        }
        set1.setLineWidth(1f);//折线宽度
        set1.setDrawCircles(false);
        set1.setAxisDependency(YAxis.AxisDependency.LEFT);
        // Runs after the period-5 branch, so every set returned here ends with highlighting turned
        // off.
        set1.setHighlightEnabled(false);
        return set1;
    }

    /**
     * 显示BOLL
     */
    public void showBoll() {
        if (parseData != null) {
            // The BOLL series are computed before the old lines are cleared; both steps finish
            // before anything is redrawn.
            parseData.initBOLL(parseData.getKLineDatas());//初始化BOLL
            CombinedData combinedData = getData();
            combinedData.getLineData().getDataSets().clear();
            ArrayList<ILineDataSet> list = new ArrayList<ILineDataSet>();
            // Indexes 0, 1 and 2 stand for upper, middle and lower band and map to the ma5, ma10
            // and ma20 colors in setKDJMaLine.
            list.add(setKDJMaLine(0, parseData.getXVals(), parseData.getBollDataUP()));
            list.add(setKDJMaLine(1, parseData.getXVals(), parseData.getBollDataMB()));
            list.add(setKDJMaLine(2, parseData.getXVals(), parseData.getBollDataDN()));
            LineData lineData = combinedData.getLineData();
            for (int i = 0; i < list.size(); i++) {
                lineData.addDataSet(list.get(i));
            }
            setAutoScaleMinMaxEnabled(true);
            notifyDataSetChanged();
            invalidate();
        }
    }

    /**
     * BOLL线（上轨、中轨、下轨）
     */
    @NonNull
    private LineDataSet setKDJMaLine(int i, ArrayList<String> xVals, ArrayList<Entry> yvas) {
        LineDataSet set1;
        // Labels come out as ma0, ma1 and ma2, reusing the MA naming.
        set1 = new LineDataSet(yvas, "ma" + i);
        set1.setHighlightEnabled(false);//是否禁用点击高亮线
        set1.setDrawValues(false);
        if (i == 0) {
            set1.setColor(getResources().getColor(R.color.ma5));
        } else if (i == 1) {
            set1.setColor(getResources().getColor(R.color.ma10));
        } else if (i == 2) {
            set1.setColor(getResources().getColor(R.color.ma20));
        } else {
            set1.setColor(getResources().getColor(R.color.ma30));
        }

        set1.setLineWidth(1f);//折线宽度
        set1.setDrawCircles(false);
        set1.setAxisDependency(YAxis.AxisDependency.LEFT);
        return set1;
    }



    /**
     * 初始化数据
     */
    public void initChartKline() {
        setShowLogo(true);
        setScaleEnabled(true);//设置图表是否可以放大，可以通过x轴或者y轴
        setDrawBorders(true);//设置头部的边界，通过BorderColor去设置颜色
        setBorderWidth(1f);//设置边界线的宽度
        setDragEnabled(true);//打开或者禁用拖动图表
        setScaleYEnabled(false);//禁止在y轴方向缩放
        setBorderColor(getResources().getColor(R.color.transparent));//设置Chart的头部边界线的颜色
        setDescription("");
        //去除图表边界
        setMinOffset(0f);
        setExtraOffsets(0, 0, 0, 3);
        Legend lineChartLegend = getLegend();
        lineChartLegend.setEnabled(false);
        // The form has no visible effect while the legend is disabled.
        lineChartLegend.setForm(Legend.LegendForm.CIRCLE);
        //X轴
        XAxis lineChartxAxis = getXAxis();
        lineChartxAxis.setDrawLabels(true);
        lineChartxAxis.setDrawGridLines(false);
        lineChartxAxis.setDrawAxisLine(false);
        lineChartxAxis.enableGridDashedLine(10, 10, 0);
        lineChartxAxis.setTextColor(getResources().getColor(R.color.gray999));
        lineChartxAxis.setPosition(XAxis.XAxisPosition.BOTTOM);//设置x轴显示的启示位
        lineChartxAxis.setAvoidFirstLastClipping(true);
        //左侧Y轴
        YAxis lineLefty = getAxisLeft();
        lineLefty.setDrawGridLines(true);//设置y轴是否需要绘制网格线
        lineLefty.setDrawAxisLine(false);//设置 y轴是否需要绘制y轴线
        lineLefty.setDrawZeroLine(false);
        lineLefty.setDrawLabels(true);//设置 Y 轴是否需要绘制标签
        lineLefty.enableGridDashedLine(10, 10, 0);
        lineLefty.setTextColor(getResources().getColor(R.color.gray999));//设置Y轴绘制文字的 颜色
        lineLefty.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        lineLefty.setLabelCount(4, false);//设置显示的 Y 轴坐标值个数，设置后不会自动 平均分配
        // Adds 20 percent of the value range above the highest and below the lowest value, leaving
        // room over and under the candles.
        lineLefty.setSpaceTop(20);
        lineLefty.setSpaceBottom(20);
        lineLefty.setValueFormatter(new YAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, YAxis yAxis) {
                return NumUtils.setFormatLeftValue(value);
            }
        });
        //右侧Y轴
        YAxis lineRighty = getAxisRight();
        // The right axis draws nothing; only the left axis carries labels and grid lines.
        lineRighty.setDrawLabels(false);
        lineRighty.setDrawGridLines(false);
        lineRighty.setDrawAxisLine(false);
        lineRighty.setLabelCount(4, false);
        //当拖动或缩放停止时，视图的减速由该参数确定，取值0~1f。设置为0时，图表停止得很快，设置为1f，意味着根本不会停止
        setDragDecelerationEnabled(true);
        setDragDecelerationFrictionCoef(0.2f);//设置拖动  图表滚动的速度
        setNoDataText("");//没有数据时显示的 文字
        setNoDataTextDescription("");
        //设置动画  耗时
        animateXY(2000, 2000);
        setVisibleXRange();//x轴默认x轴范围
    }

    /**
     * 设置弹出窗
     */
    private void setMarkerViewButtom(DataParse parseData) {
        MyLeftMarkerView leftMarkerView = new MyLeftMarkerView(getContext(), R.layout.mymarkerview);
        MyHMarkerView hMarkerView = new MyHMarkerView(getContext(), R.layout.mymarkerview_line);
        MyBottomMarkerView bottomMarkerView = new MyBottomMarkerView(getContext(), R.layout.mymarkerview);
        MyKBrfMarkerView frfMarkerView = new MyKBrfMarkerView(getContext(), R.layout.my_marker_view_brf);
        // The four views go to the inherited setMarker together with the DataParse; which view
        // draws where is decided there.
        setMarker(leftMarkerView, bottomMarkerView, hMarkerView, frfMarkerView, parseData);

    }

}
