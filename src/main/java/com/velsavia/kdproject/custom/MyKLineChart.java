/*
 * Stacks a candlestick chart, a volume chart and an indicator sub chart, each under its own legend
 * row, in one vertical LinearLayout. setData hands the same DataParse to all three charts and
 * scrolls them to the last bar. It then draws the selected main and sub indicators, gives the
 * three left axes a common width and fills the legends. In setChartListener each chart gets a
 * gesture listener built with the other two charts, and a value selected on one chart highlights
 * the same x index on the others and refreshes the legends. Call init before data arrives; setData
 * must run before addMoreData, setMainFlag or setSubFlay, since those read mData.
 */
package com.velsavia.kdproject.custom;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.XAxisValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.Utils;
import com.velsavia.kdproject.R;
import com.velsavia.kdproject.component.quotation.view.AbsKLineMain;
import com.velsavia.kdproject.component.quotation.view.AbsKLineSub;
import com.velsavia.kdproject.component.quotation.view.KLineBoll;
import com.velsavia.kdproject.component.quotation.view.KLineKDJ;
import com.velsavia.kdproject.component.quotation.view.KLineMACD;
import com.velsavia.kdproject.component.quotation.view.KLineMa;
import com.velsavia.kdproject.component.quotation.view.KLineRSI;
import com.velsavia.kdproject.component.quotation.view.KLineWR;
import com.velsavia.kdproject.kline.bean.DataParse;
import com.velsavia.kdproject.kline.bean.KLineBean;
import com.velsavia.kdproject.kline.mychart.CoupleChartGestureListener;
import com.velsavia.kdproject.kline.mychart.MyCombinedChart;
import com.velsavia.kdproject.kline.utils.MyUtils;

import java.util.ArrayList;

/**
 * Kline view
 */

public class MyKLineChart extends LinearLayout {
    /**
     * Values for mainFlag and subFlag. MAIN_NULL and SUB_NULL match no case in the switches below,
     * so choosing them draws no new indicator.
     */
    public static final int MAIN_NULL = 0;
    public static final int MA = 1;
    public static final int BOLL = 2;
    public static final int SUB_NULL = 3;
    public static final int MACD = 4;
    public static final int KDJ = 5;
    public static final int RSI = 6;
    public static final int WR = 7;

    /**
     * Called from the load-more callbacks built in setChartListener; each callback checks it for
     * null, so it may be left unset.
     */
    private ChartLoadMoreListener loadMoreListener;

    /**
     * Created once in initView; the same three instances are used for the life of the view.
     */
    MyKLineMainChart mainChart;
    MyKLineVolChart volChart;
    MyKLineSubChart subChart;

    /**
     * Whether the main chart shows MA or bolling lines
     */
    int mainFlag = MA;
    /**
     * Displays MACD, KDJ, RSI, WR, or nothing.
     */
    int subFlag = MACD;

    /**
     * Kept so resetYLableWth can read each axis's longest label and give all three the same
     * minimum width.
     */
    protected YAxis axisLeftKline;//K线 main chart left axis
    protected YAxis axisLeftVolume;//volume chart left axis
    protected YAxis axisLeftCharts;//sub chart left axis
    DataParse mData;

    /**
     * Legend rows for the volume and sub charts; kept as fields so the visibility setters hide
     * each row together with its chart.
     */
    private View volMa, vSubMa;

    /**
     * Legend text views found in the inflated header layouts; updateText writes them for the bar
     * being shown or selected.
     */
    TextView mainMaType, mainMaKey1, mainMaKey2, mainMaKey3, mainMaKey4;
    TextView mainMaValueMa5, mainMaValueMa10, mainMaValueMa20, mainMaValueMa30;
    TextView subMaType, subMaKey1, subMaKey2, subMaKey3, subMaKey4;
    TextView subMaValueMa5, subMaValueMa10, subMaValueMa20, subMaValueMa30;
    TextView volMa5, volMa10, volMa20, volMa30;
    /**
     * Legend helpers for the current indicators; updateText replaces them only when the indicator
     * type changes.
     */
    AbsKLineMain mainMa;
    AbsKLineSub subMa;

    public MyKLineChart(Context context) {
        super(context);
        initView();
    }

    public MyKLineChart(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public MyKLineChart(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * The order of addView calls sets the vertical order: main legend, main chart, volume legend,
     * volume chart, sub legend, sub chart.
     */
    void initView() {
        setOrientation(VERTICAL);
        // This local mainMa is the inflated header View and hides the AbsKLineMain field of the
        // same name.
        View mainMa = View.inflate(getContext(), R.layout.view_kline_chart_top_ma, null);
        volMa = View.inflate(getContext(), R.layout.view_kline_chart_vol_ma, null);
        vSubMa = View.inflate(getContext(), R.layout.view_kline_chart_sub_ma, null);

        // Height 0 with weights 2, 1 and 1 splits the height left after the legend rows. For
        // example, 600px left gives 300px to the main chart and 150px each to the sub and volume
        // charts.
        LinearLayout.LayoutParams param = new LayoutParams(LayoutParams.MATCH_PARENT, 0, 2);
        mainChart = new MyKLineMainChart(getContext());
        mainChart.setLayoutParams(param);

        LinearLayout.LayoutParams paramSub = new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1);
        subChart = new MyKLineSubChart(getContext());
        subChart.setLayoutParams(paramSub);

        LinearLayout.LayoutParams paramVol = new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1);
        volChart = new MyKLineVolChart(getContext());
        volChart.setLayoutParams(paramVol);

        addView(mainMa);
        mainMaType = mainMa.findViewById(R.id.view_kline_tv_type);
        mainMaKey1 = mainMa.findViewById(R.id.view_kline_key1);
        mainMaKey2 = mainMa.findViewById(R.id.view_kline_key2);
        mainMaKey3 = mainMa.findViewById(R.id.view_kline_key3);
        mainMaKey4 = mainMa.findViewById(R.id.view_kline_key4);
        mainMaValueMa5 = mainMa.findViewById(R.id.view_kline_tv_ma5);
        mainMaValueMa10 = mainMa.findViewById(R.id.view_kline_tv_ma10);
        mainMaValueMa20 = mainMa.findViewById(R.id.view_kline_tv_ma20);
        mainMaValueMa30 = mainMa.findViewById(R.id.view_kline_tv_ma30);
        volMa5 = volMa.findViewById(R.id.view_klineVol_tv_ma5);
        volMa10 = volMa.findViewById(R.id.view_klineVol_tv_ma10);
        volMa20 = volMa.findViewById(R.id.view_klineVol_tv_ma20);
        volMa30 = volMa.findViewById(R.id.view_klineVol_tv_ma30);
        subMaType = vSubMa.findViewById(R.id.view_klineSub_tv_type);
        subMaKey1 = vSubMa.findViewById(R.id.view_klineSub_key1);
        subMaKey2 = vSubMa.findViewById(R.id.view_klineSub_key2);
        subMaKey3 = vSubMa.findViewById(R.id.view_klineSub_key3);
        subMaKey4 = vSubMa.findViewById(R.id.view_klineSub_key4);
        subMaValueMa5 = vSubMa.findViewById(R.id.view_klineSub_tv_ma5);
        subMaValueMa10 = vSubMa.findViewById(R.id.view_klineSub_tv_ma10);
        subMaValueMa20 = vSubMa.findViewById(R.id.view_klineSub_tv_ma20);
        subMaValueMa30 = vSubMa.findViewById(R.id.view_klineSub_tv_ma30);


        addView(mainChart);
        addView(volMa);
        addView(volChart);
        addView(vSubMa);
        addView(subChart);
        // Only references are taken here; the axes are configured later by the chart init calls in
        // init.
        axisLeftKline = mainChart.getAxisLeft();
        axisLeftVolume = volChart.getAxisLeft();
        axisLeftCharts = subChart.getAxisLeft();

    }

    /**
     * @param v View.VISIBLE or View.GONE
     */
    public void setVolumeVisibility(int v) {
        // The legend row is toggled with its chart, so no header is left over a hidden chart.
        volChart.setVisibility(v);
        volMa.setVisibility(v);
    }

    /**
     * @param v View.VISIBLE or View.GONE
     */
    public void setChartVisibility(int v) {
        // As with volume, the sub chart's legend row goes with it.
        subChart.setVisibility(v);
        vSubMa.setVisibility(v);
    }

    /**
     * Each chart applies its own setup before setChartListener links them, so this should run
     * once, before setData.
     */
    public void init() {
        mainChart.initChartKline();
        subChart.initChartCharts();
        volChart.initChartVolume();
        setChartListener();
    }

    /**
     * Only the main chart's x axis gets the formatter.
     */
    public void setXAxisFormatter(XAxisValueFormatter formatter){
        mainChart.getXAxis().setValueFormatter(formatter);
    }

    /**
     * The listener is also given to each chart so it fires whichever chart is long-pressed.
     */
    @Override
    public void setOnLongClickListener(@Nullable OnLongClickListener l) {
        super.setOnLongClickListener(l);
        if (mainChart != null) {
            mainChart.setOnLongClickListener(l);
        }
        if (subChart != null) {
            subChart.setOnLongClickListener(l);
        }
        if (volChart != null) {
            volChart.setOnLongClickListener(l);
        }
    }

    @Override
    public void setOnTouchListener(OnTouchListener l) {
        // As with the long-click listener, the touch listener is copied to all three charts.
        super.setOnTouchListener(l);
        if (mainChart != null) {
            mainChart.setOnTouchListener(l);
        }
        if (subChart != null) {
            subChart.setOnTouchListener(l);
        }
        if (volChart != null) {
            volChart.setOnTouchListener(l);
        }
    }

    /**
     * Data setup
     *
     * @param data Data you want to display
     */
    public void setData(DataParse data) {
        // Kept for indicator switches, prepending older bars and legend lookups.
        mData = data;

        // write data
        mainChart.setData(data);
        subChart.setData(data);
        volChart.setData(data);

        /**Adjust to the last set of data*/
        mainChart.moveViewToX(data.getKLineDatas().size() - 1);
        subChart.moveViewToX(data.getKLineDatas().size() - 1);
        volChart.moveViewToX(data.getKLineDatas().size() - 1);

        // Redraws whatever indicators were chosen before, so the choice survives new data.
        switch (mainFlag) {
            case MA:
                mainChart.showMa();
                break;
            case BOLL:
                mainChart.showBoll();
                break;
        }
        switch (subFlag) {
            case MACD:
                subChart.setMACDByChart(data);
                break;
            case KDJ:
                subChart.setKDJByChart(data);
                break;
            case RSI:
                subChart.setRSIByChart(data);
                break;
            case WR:
                subChart.setWRByChart(data);
                break;
        }
        // Runs after the data and indicators are set, so the longest labels reflect the new value
        // ranges.
        resetYLableWth();
        // The legends start out showing the newest bar.
        updateText(data.getKLineDatas().size() - 1);
    }

    /**
     * Prepends an older batch of bars to mData.
     */
    public void addMoreData(DataParse data) {
        ArrayList<KLineBean> kLineDatas = data.getKLineDatas();
        // Walking the batch backwards and inserting each bar at position 0 keeps the order. For a
        // batch [a,b,c] added to [d,e], the inserts go c, then b, then a, giving [a,b,c,d,e]. X
        // labels get the same dates. The main and volume charts are told about the change once per
        // bar.
        for (int i = kLineDatas.size(); i > 0; i--) {
            mData.getKLineDatas().add(0, kLineDatas.get(i - 1));
            mData.getXVals().add(0, kLineDatas.get(i - 1).date);
            mainChart.addData(mData);
            volChart.addData(mData);
        }
        // Recomputes the indicators over the longer series; setMainFlag and setSubFlay also
        // refresh the legends.
        setMainFlag(mainFlag);
        volChart.showMa();
        subChart.addData();
        setSubFlay(subFlag);
        updateText(mData.getKLineDatas().size() - 1);

        // Keeps the same bars on screen after the prepend: the old lowest visible index is shifted
        // by the batch size. For example, a lowest index of 0 and 50 new bars give 50, and each
        // chart moves to x 49.
        int oldLowX = (int) mainChart.getLowestVisibleXIndex();
        int currenLow = oldLowX + kLineDatas.size();
        mainChart.moveViewToX(currenLow - 1);
        // Lets the y range fit the bars now in view.
        mainChart.setAutoScaleMinMaxEnabled(true);//自动缩放
        mainChart.notifyDataSetChanged();
        mainChart.setVisibleXRange();
        mainChart.invalidate();

        // The volume and sub charts get the same move and refresh, so all three stay on the same x
        // range.
        volChart.moveViewToX(currenLow - 1);
        volChart.setAutoScaleMinMaxEnabled(true);//自动缩放
        volChart.notifyDataSetChanged();
        volChart.setVisibleXRange();
        volChart.invalidate();

        subChart.moveViewToX(currenLow - 1);
        subChart.setAutoScaleMinMaxEnabled(true);//自动缩放
        subChart.notifyDataSetChanged();
        subChart.setVisibleXRange();
        subChart.invalidate();
    }

    /**
     * These helpers redraw from mData, so they need setData to have run.
     */
    void showMa() {
        mainChart.showMa();
    }

    void showBoll() {
        mainChart.showBoll();
    }

    void showMACD() {
        subChart.setMACDByChart(mData);
    }

    void showWR() {
        subChart.setWRByChart(mData);
    }

    void showRSI() {
        subChart.setRSIByChart(mData);
    }

    void showKDJ() {
        subChart.setKDJByChart(mData);
    }

    /**
     * Stores the choice, then redraws the main chart and moves the legend to the newest bar.
     */
    public void setMainFlag(int main) {
        this.mainFlag = main;
        switch (main) {
            case MA:
                showMa();
                break;
            case BOLL:
                showBoll();
                break;
        }
        updateText(mData.getKLineDatas().size() - 1);
    }

    /**
     * Same as setMainFlag, but for the sub chart indicator.
     */
    public void setSubFlay(int sub) {
        this.subFlag = sub;
        switch (sub) {
            case MACD:
                showMACD();
                break;
            case KDJ:
                showKDJ();
                break;
            case RSI:
                showRSI();
                break;
            case WR:
                showWR();
                break;
        }
        updateText(mData.getKLineDatas().size() - 1);
        invalidate();
    }

    /**
     * Each width is the pixel width of the axis's longest label plus its x offset on both sides.
     * The largest of the three, converted to dp, becomes the minimum width of every axis. For
     * example, 80, 60 and 70 px at density 2 give 40 dp for all three. This lines the plot areas
     * up, so one x index falls in the same column on every chart.
     */
    void resetYLableWth() {
        float kWth = Utils.calcTextWidth(mainChart.getRendererLeftYAxis().getPaintAxisLabels(),
                axisLeftKline.getLongestLabel()) + (axisLeftKline.getXOffset() * 2f);
        float volWth = Utils.calcTextWidth(volChart.getRendererLeftYAxis().getPaintAxisLabels(),
                axisLeftVolume.getLongestLabel()) + (axisLeftVolume.getXOffset() * 2f);
        float chartWth = Utils.calcTextWidth(subChart.getRendererLeftYAxis().getPaintAxisLabels(),
                axisLeftCharts.getLongestLabel()) + (axisLeftCharts.getXOffset() * 2f);
        float ma = Math.max(kWth, volWth);
        float max = Utils.convertPixelsToDp(Math.max(ma, chartWth));
        axisLeftKline.setMinWidth(max);
        axisLeftVolume.setMinWidth(max);
        axisLeftCharts.setMinWidth(max);
    }

    /**
     * set chart listener
     */
    private void setChartListener() {
        //k line listener
        CoupleChartGestureListener klineChartGestureListener = new CoupleChartGestureListener(mainChart,
                new BarLineChartBase[]{volChart, subChart},
                new ChartLoadMoreListener() {
                    @Override
                    public void loadMore() {
                        if (loadMoreListener != null) {
                            loadMoreListener.loadMore();
                        }
                    }
                });
        // Each chart gets its own listener, built with the other two charts as partners. Every
        // load-more callback forwards to loadMoreListener as it stands at call time, so that
        // listener can be set after init.
        mainChart.setOnChartGestureListener(klineChartGestureListener);

        //volume chart listener
        CoupleChartGestureListener volChartGestureListener = new CoupleChartGestureListener(volChart,
                new BarLineChartBase[]{mainChart, subChart},
                new ChartLoadMoreListener() {
                    @Override
                    public void loadMore() {
                        if (loadMoreListener != null) {
                            loadMoreListener.loadMore();
                        }
                    }
                });
        volChart.setOnChartGestureListener(volChartGestureListener);

        //charts listener
        CoupleChartGestureListener chartsChartGestureListener = new CoupleChartGestureListener(subChart,
                new BarLineChartBase[]{mainChart, volChart},
                new ChartLoadMoreListener() {
                    @Override
                    public void loadMore() {
                        if (loadMoreListener != null) {
                            loadMoreListener.loadMore();
                        }
                    }
                });
        subChart.setOnChartGestureListener(chartsChartGestureListener);

        mainChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {
                // The touch y comes in the main chart's coordinates, and the heights of the charts
                // above each partner are subtracted. For example, y 350 with a main chart of 300
                // and a volume chart of 150 gives 50 for volume and -100 for the sub chart.
                highlightAt(volChart, h, h.getTouchY() - mainChart.getHeight());
                highlightAt(subChart, h, h.getTouchY() - mainChart.getHeight() - volChart.getHeight());
                // Legends follow the x index of the selected entry.
                updateText(e.getXIndex());
            }

            @Override
            public void onNothingSelected() {
                // Clearing a selection also clears the partner charts' highlights.
                volChart.highlightValue(null);
                subChart.highlightValue(null);
            }
        });
        volChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {
                // From the volume chart, the main chart's height is added back for the main chart,
                // and the volume chart's height is subtracted for the sub chart.
                highlightAt(mainChart, h, h.getTouchY() + mainChart.getHeight());
                highlightAt(subChart, h, h.getTouchY() - volChart.getHeight());
                updateText(e.getXIndex());
            }

            @Override
            public void onNothingSelected() {
                mainChart.highlightValue(null);
                subChart.highlightValue(null);
            }
        });
        subChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {
                // From the sub chart, the heights of the charts above are added back to reach
                // their coordinates.
                highlightAt(volChart, h, h.getTouchY() + volChart.getHeight());
                highlightAt(mainChart, h, h.getTouchY() + volChart.getHeight() + mainChart.getHeight());
                updateText(e.getXIndex());
            }

            @Override
            public void onNothingSelected() {
                mainChart.highlightValue(null);
                volChart.highlightValue(null);
            }
        });
    }

    /**
     * Highlights in chart the x index of the selection h, at touchY in chart's own coordinates.
     * When chart has nothing under that point, the crosshair's y value falls back to 0.
     */
    private static void highlightAt(MyCombinedChart chart, Highlight h, float touchY) {
        // A new Highlight with the same x index, value and data indexes, so each partner chart
        // gets its own touch position.
        Highlight highlight = new Highlight(h.getXIndex(), h.getValue(), h.getDataIndex(), h.getDataSetIndex());
        Highlight highlightByTouchPoint = chart.getHighlightByTouchPoint(h.getXIndex(), touchY);
        highlight.setTouchY(touchY);
        if (highlightByTouchPoint == null) {
            highlight.setTouchYValue(0f);
        } else {
            highlight.setTouchYValue(highlightByTouchPoint.getTouchYValue());
        }
        // Replaces any highlight the chart already shows with this single one.
        chart.highlightValues(new Highlight[]{highlight});
    }

    /**
     * All three charts switch together so their colours match.
     */
    public void setNightMode(boolean isNightMode) {  //设置DAY/NIGHT 图表模式
        mainChart.setNightMode(isNightMode);
        subChart.setNightMode(isNightMode);
        volChart.setNightMode(isNightMode);
    }

    private void updateText(int index) {
        //volume ma text
        if (mData.getMa5DataL() != null && mData.getMa5DataL().size() > 0) {
            // The volume MA value for bar index sits at index minus period minus 1 in its list.
            // For example, index 30 with period 5 reads entry 24, and an index of 5 or less shows
            // "--".
            int d5 = index - 5 - 1;
            if (d5 >= 0 && d5 < mData.getMa5DataV().size()) {
                volMa5.setText(MyUtils.getDecimalFormatVol(mData.getMa5DataV().get(d5).getVal()));
            } else {
                volMa5.setText("--");
            }
        }
        if (mData.getMa10DataL() != null && mData.getMa10DataL().size() > 0) {
            // Same lookup as for MA5, with a period of 10.
            int d10 = index - 10 - 1;
            if (d10 >= 0 && d10 < mData.getMa10DataV().size()) {
                volMa10.setText(MyUtils.getDecimalFormatVol(mData.getMa10DataV().get(d10).getVal()));
            } else {
                volMa10.setText("--");
            }
        }
        if (mData.getMa20DataL() != null && mData.getMa20DataL().size() > 0) {
            // Same lookup, with a period of 20.
            int d20 = index - 20 - 1;
            if (d20 >= 0 && d20 < mData.getMa20DataV().size()) {
                volMa20.setText(MyUtils.getDecimalFormatVol(mData.getMa20DataV().get(d20).getVal()));
            } else {
                volMa20.setText("--");
            }

        }
        if (mData.getMa30DataL() != null && mData.getMa30DataL().size() > 0) {
            int d30 = index - 40 - 1;
            if (d30 >= 0 && d30 < mData.getMa30DataV().size()) {
                volMa30.setText(MyUtils.getDecimalFormatVol(mData.getMa30DataV().get(d30).getVal()));
            } else {
                volMa30.setText("--");
            }
        }
        //main ma text
        if (mainFlag == MA) {
            if (mainMa == null || !(mainMa instanceof KLineMa)) {
                mainMa = new KLineMa(getResources());
            }
        } else {
            if (mainMa == null || !(mainMa instanceof KLineBoll)) {
                mainMa = new KLineBoll(getResources());
            }
        }
        // The helper writes its own title, key labels and the four values for this index from
        // mData.
        mainMa.updateType(mainMaType);
        mainMa.updateKey1(mainMaKey1);
        mainMa.updateKey2(mainMaKey2);
        mainMa.updateKey3(mainMaKey3);
        mainMa.updateKey4(mainMaKey4);
        mainMa.updateValue1(mainMaValueMa5, index, mData);
        mainMa.updateValue2(mainMaValueMa10, index, mData);
        mainMa.updateValue3(mainMaValueMa20, index, mData);
        mainMa.updateValue4(mainMaValueMa30, index, mData);
        //sub ma text
        switch (subFlag) {
            case MACD:
                if (!(subMa instanceof KLineMACD)) {
                    subMa = new KLineMACD(getResources());
                }
                break;
            case KDJ:
                if (!(subMa instanceof KLineKDJ)) {
                    subMa = new KLineKDJ(getResources());
                }
                break;
            case RSI:
                if (!(subMa instanceof KLineRSI)) {
                    subMa = new KLineRSI(getResources());
                }
                break;
            case WR:
                if (!(subMa instanceof KLineWR)) {
                    subMa = new KLineWR(getResources());
                }
                break;
        }
        // Fills the sub legend the same way as the main legend, for the same index.
        subMa.updateType(subMaType);
        subMa.updateKey1(subMaKey1);
        subMa.updateKey2(subMaKey2);
        subMa.updateKey3(subMaKey3);
        subMa.updateKey4(subMaKey4);
        subMa.updateValue1(subMaValueMa5, index, mData);
        subMa.updateValue2(subMaValueMa10, index, mData);
        subMa.updateValue3(subMaValueMa20, index, mData);
        subMa.updateValue4(subMaValueMa30, index, mData);

    }

    /**
     * The listener is read only when a chart asks for more data, so it can be replaced at any
     * time.
     */
    public void setLoadMoreListener(ChartLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }
}
