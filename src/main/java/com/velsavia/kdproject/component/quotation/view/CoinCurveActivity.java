/*
 * Shows the attention history of one currency as a line chart with a 7-day and a 10-day toggle.
 * The currency id and the two names come from the launching Intent. Each toggle tap fetches that
 * period over HTTP, parses the JSON array into mData and redraws the chart through showLineChart
 * and setChartFillDrawable. Chart styling is set once in initChart, while the data set is rebuilt
 * on every successful load.
 */
package com.velsavia.kdproject.component.quotation.view;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.XAxisValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.velsavia.kdproject.R;
import com.velsavia.kdproject.base.BaseActivity;
import com.velsavia.kdproject.component.quotation.bean.KLIndexCoinBean;
import com.velsavia.kdproject.utils.HttpResposeUtils;
import com.velsavia.kdproject.utils.JsonUtils;
import com.velsavia.kdproject.utils.NumUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class CoinCurveActivity extends BaseActivity{

    private TextView tv_coin;
    private TextView tv_name;
    private TextView tv_10;
    private TextView tv_7;
    private String name;
    private String name1;
    private String id;

    // 折线图
    private LineChart lineChart;
    private XAxis xAxis; // 底部
    private YAxis rightYaxis; // 右侧 y 轴
    private YAxis leftYAxis; // 左侧 y 轴
    private Legend legend; // 图例
    private LimitLine limitLine; // 标注线

    /**
     * Holds the beans of the last non-empty response; it is replaced as a whole on each such load
     * and read only by initData.
     */
    private ArrayList<KLIndexCoinBean> mData = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coin_curve);

        // initTitle must run first because initView shows the names it reads from the Intent, and
        // initView must precede initListener, which uses the views it finds; without any tap, the
        // 7-day period is loaded on start.
        initTitle();
        initView();
        initListener();

        loadData("7");
    }

    private void initTitle(){
        setCenterImg(R.drawable.home_top_logo);

        name = getIntent().getStringExtra("name");
        name1 = getIntent().getStringExtra("name1");
        id = getIntent().getStringExtra("id");

    }

    private void initView(){
        tv_coin = (TextView) findViewById(R.id.tv_coin);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_7 = (TextView) findViewById(R.id.tv_7);
        tv_10 = (TextView) findViewById(R.id.tv_10);

        tv_coin.setText(name);
        // The literal text "null" is shown as blank.
        tv_name.setText(name1.equals("null")?"":name1);

        lineChart = (LineChart) findViewById(R.id.lineChart);
        initChart(lineChart);

    }

    private void initListener(){
        // Each tab swaps the selected and normal backgrounds and the white and 0xff5036ad text
        // colors between the two tabs, then reloads with its own day count.
        tv_7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_7.setBackgroundResource(R.drawable.bg_kl_curve_left);
                tv_10.setBackgroundResource(R.drawable.bg_kl_curve_right_normal);
                tv_7.setTextColor(0xffffffff);
                tv_10.setTextColor(0xff5036ad);

                loadData("7");
            }
        });
        tv_10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_7.setBackgroundResource(R.drawable.bg_kl_curve_left_normal);
                tv_10.setBackgroundResource(R.drawable.bg_kl_curve_right);
                tv_7.setTextColor(0xff5036ad);
                tv_10.setTextColor(0xffffffff);

                loadData("10");
            }
        });
    }

    private void loadData(String day){
        // The progress indicator is hidden on both outcomes; on error nothing else happens, so
        // mData and the chart keep the previous period.
        showProgress("加载中");
        // The currency id from the Intent and the day count go into the query string, and the
        // request is sent through post with a String result type.
        HttpResposeUtils httpResposeUtils = new HttpResposeUtils("http://api.coinchart.example/quote-api/api/v1/currencyMarket/getCurrencyDetails?currencyId=" + id + "&day=" + day,
                new HttpResposeUtils.HttpCallBack<String>() {
                    @Override
                    public void onSuccess(String result) {
                        hideProgress();
                        parseData(result);
                    }

                    @Override
                    public void onError(String error) {
                        hideProgress();
                    }
                }, true);
        httpResposeUtils.post(String.class);
    }

    private void parseData(String result){
        JSONArray array = JsonUtils.getJsonArrayFromStr(result);
        // A null or empty array leaves mData and the chart untouched; otherwise the old list is
        // cleared and one bean per element is parsed in array order, which becomes the chart's x
        // order.
        if (array != null && array.length() > 0){
            mData.clear();
            for (int i = 0; i < array.length(); i++){
                KLIndexCoinBean bean = new KLIndexCoinBean();
                bean.parse(JsonUtils.getObjFromArray(array,i));
                mData.add(bean);
            }
            initData();
        }
    }

    private void initData(){
        // The line must be set before the fill drawable, because setChartFillDrawable acts only
        // when the chart already holds a data set.
        showLineChart(mData, "我的收益", 0xff7885d1);
        Drawable drawable = getResources().getDrawable(R.drawable.bg_coin_curve);
        setChartFillDrawable(drawable);
    }

    private void initChart(LineChart lineChart) {
        /***设置***/
        lineChart.setDescription("");// 数据描述

        lineChart.setDrawGridBackground(false); // 网格背景
        lineChart.setDrawBorders(false); // 边界

        lineChart.setDragEnabled(true);// 启用图表的拖拽移动
        lineChart.setTouchEnabled(true); // 设置是否可以触摸

        lineChart.setScaleEnabled(false);// 是否可以缩放 X和Y轴, 默认是true

        lineChart.setMinOffset(0);
        // No minimum offset, but 20 extra on the right and 3 at the bottom around the content
        // area.
        lineChart.setExtraOffsets(0,0,20,3);

        lineChart.animateY(2500); // 立即执行的动画,Y轴
        lineChart.animateX(1500);

        /***XY轴的设置***/
        xAxis = lineChart.getXAxis();
        leftYAxis = lineChart.getAxisLeft();
        rightYaxis = lineChart.getAxisRight();

        //X轴设置显示位置在底部
        xAxis.setDrawLabels(true);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setGridColor(0x00000000);
        xAxis.setTextSize(12);
        xAxis.setAvoidFirstLastClipping(false);
        xAxis.setValueFormatter(new XAxisValueFormatter() {
            @Override
            public String getXValue(String original, int index, ViewPortHandler viewPortHandler) {
                // Each x label is a createAt string from showLineChart, handed to
                // NumUtils.fomartTime with the patterns yyyy-MM-dd and MM-dd.
                return NumUtils.fomartTime(original,"yyyy-MM-dd","MM-dd");
            }
        });
        // Skipping one label between drawn ones shows every other date, for example indexes 0, 2
        // and 4.
        xAxis.setLabelsToSkip(1);

        //保证Y轴从0开始，不会出现负数
        leftYAxis.setStartAtZero(true);

        //右边的轴线不显示
        rightYaxis.setDrawLabels(false);
        rightYaxis.setEnabled(false);

        //图例
        legend = lineChart.getLegend();
        legend.setEnabled(false);

    }


    /**
     * The circle color is first set to the line color and then overwritten with fully transparent;
     * values and circle holes are off. A null mode falls back to LINEAR, and showLineChart passes
     * LINEAR.
     */
    private void initLineDataSet(LineDataSet lineDataSet, int color, LineDataSet.Mode mode) {
        lineDataSet.setColor(color);
        lineDataSet.setCircleColor(color);
        lineDataSet.setLineWidth(1f);
        lineDataSet.setCircleRadius(3f);
        lineDataSet.setDrawCircleHole(false);
        lineDataSet.setCircleColor(0x00000000);
        lineDataSet.setValueTextSize(10f);
        lineDataSet.setDrawValues(false);

        lineDataSet.setDrawCubic(true);
        lineDataSet.setDrawFilled(true);
        if (mode == null) {
            //未指定时默认折线
            lineDataSet.setMode(LineDataSet.Mode.LINEAR);
        } else {
            lineDataSet.setMode(mode);
        }
    }

    /**
     * Each bean becomes an entry whose y is its attention value and whose x is its list index, and
     * its createAt string becomes the label at that same index; three beans give entries at x 0, 1
     * and 2 labelled by their own dates. The name argument becomes the data set label, which stays
     * hidden because the legend is off.
     */
    public void showLineChart(ArrayList<KLIndexCoinBean> dataList, String name, int color) {
        List<Entry> entries = new ArrayList<>();
        ArrayList<String> xVals = new ArrayList<>();
        for (int i = 0; i < dataList.size(); i++) {
            KLIndexCoinBean data = dataList.get(i);
            Entry entry = new Entry((float) data.attention, i);
            entries.add(entry);
            xVals.add(data.createAt);
        }

        // 每一个LineDataSet代表一条线
        LineDataSet lineDataSet = new LineDataSet(entries, name);
        initLineDataSet(lineDataSet, color, LineDataSet.Mode.LINEAR);

        LineData lineData = new LineData(xVals, lineDataSet);
        lineChart.setData(lineData);
    }

    /**
     * 设置图表的填充色
     * @param drawable
     */
    public void setChartFillDrawable(Drawable drawable) {
        // Only the first data set gets the drawable; with no data or no data sets nothing happens,
        // and the cast assumes that set is a LineDataSet.
        if (lineChart.getData() != null &&
                lineChart.getData().getDataSetCount() > 0) {
            LineDataSet lineDataSet = (LineDataSet) lineChart.getData().getDataSetByIndex(0);
            //避免在 initLineDataSet()方法中 设置了 lineDataSet.setDrawFilled(false); 而无法实现效果
            lineDataSet.setDrawFilled(true);
            lineDataSet.setFillDrawable(drawable);
            lineChart.invalidate();
        }
    }
}
