/*
 * Configures a LineChart to show one filled, smoothed curve with a marker view and a fixed,
 * non-interactive viewport. showChart builds the data through setLineData, then styles the legend,
 * axes and offsets, and redraws at the end. The left-axis label format depends on the caller's
 * yOffset and yMax, which the formatter captures as final parameters.
 */
package com.velsavia.kdproject.component.quotation.view;

import android.content.Context;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.YAxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.velsavia.kdproject.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class ChartUtil {
    /**
     * 折线图联动
     * @param yDataList 图表绘制点数据列表
     * @param title    图表标题
     * @param curveLable    曲线标题
     * @param unitName    单位 显示在Mark View
     */
    public static void showChart(Context context, LineChart lineChart, List<String> xDataList, List<Entry> yDataList, String title, String curveLable, String unitName, final float yOffset, final float yMax){
        // The data is set before the styling below; the closing invalidate and
        // notifyDataSetChanged make the chart pick up both.
        lineChart.setData(setLineData(context, xDataList, yDataList, curveLable));

        CustomMarkerView mv = new CustomMarkerView (context, R.layout.chart_marker_view, unitName);
        lineChart.setMarkerView(mv);

        lineChart.setDrawBorders(true);  //边框画线
        lineChart.setDescription(title);
        lineChart.setNoDataTextDescription("暂无数据");
        lineChart.setDrawGridBackground(false); // 网格背景
        lineChart.setDrawBorders(false); // 边界线(最下方线段)


        lineChart.setTouchEnabled(false); // 点击
        lineChart.setDragEnabled(false); // 拖动
        lineChart.setScaleEnabled(false);// 缩放
        lineChart.setPinchZoom(false);


        Legend mLegend = lineChart.getLegend(); // 设置标示，就是那个一组y的value的
        mLegend.setForm(Legend.LegendForm.SQUARE); // 样式
        mLegend.setFormSize(8f); // 图例形状大小
        mLegend.setTextColor(context.getApplicationContext().getResources().getColor(R.color.bg_blue));// 颜色
        mLegend.setTextSize(12f); // 大小
        mLegend.setEnabled(true);

        lineChart.getAxisRight().setEnabled(false); // 设置图表右边的y轴禁用

        lineChart.getXAxis().setAvoidFirstLastClipping(true); //  显示的第一个或最后一个会被切掉
        lineChart.getXAxis().setYOffset(10f);

        /**
         * offset是针对所有图表的最小偏移，表示的是图表相对于最顶部、最底部、最左侧、最右侧的距离，
         * 比如说，最顶部有一个MarkView的时候，offset只需要填充MarkView的高度就可以了
         */
        lineChart.setMinOffset(20);
        // The axis start is left free here; whether it is pinned at zero is decided further down
        // from yOffset.
        lineChart.getAxisLeft().setStartAtZero(false);

        // 设置 y 轴 offset
        lineChart.getAxisLeft().setXOffset(10f);
        // 30 percent of the value range is left empty above the highest point.
        lineChart.getAxisLeft().setSpaceTop(30f);
        lineChart.getAxisLeft().setValueFormatter(new YAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, YAxis yAxis) {
                // The label count comes from the integer span yMax minus yOffset, clamped to 2..5,
                // and is recomputed for every label formatted: yMax 3.5 with yOffset 1.2 gives
                // span 2 and two labels, while yMax 100 with yOffset 90 gives five.
                int count = Math.min(5,Math.max((int)(yMax - yOffset),2));
                yAxis.setLabelCount(count,true);
                String fromat;
                // Only the two-label case keeps up to two decimals, so 1234.56 prints as 1,234.56
                // there and as 1,235 with three or more labels.
                if (count == 2) fromat = "###,###,###,###.##";
                else fromat = "###,###,###,###";
                DecimalFormat format = new DecimalFormat(fromat);
                return format.format(value);
            }
        });
        // 这里要注意，每一个设置是覆盖的，只不过 setSpaceBottom 是用的上面坐标的 Offset 值
        if (yOffset != 0){
            // A nonzero yOffset leaves 20 percent of the range as empty space under the lowest
            // point instead of fixing a minimum.
            lineChart.getAxisLeft().setSpaceBottom(20f);
        }else {
            // Reached only when yOffset is zero, so the axis minimum is pinned at zero.
            lineChart.getAxisLeft().setAxisMinValue(yOffset);
        }

        XAxis xAxis = lineChart.getXAxis();     //X轴设置显示位置在底部
        xAxis.setDrawLabels(true);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);//不显示网格


        // The legend was enabled and styled above; this later call wins, so no legend is drawn.
        lineChart.getLegend().setEnabled(false);   //不显示曲线注解
        lineChart.invalidate();
        lineChart.notifyDataSetChanged();

    }

    /**
     * 生成曲线样式数据
     * @return 曲线样式
     */
    private static LineData setLineData(Context context, List<String> xDataList, List<Entry> yDataList, String curveLable) {

        ArrayList<ILineDataSet> linedatasets = new ArrayList<>();
        // A single data set holds every point; yDataList entries keep their own x indexes.
        LineDataSet curve = new LineDataSet(yDataList, curveLable);

        curve.setDrawValues(false); //线上文字描述
        curve.setDrawCircles(false); // 圆点
        curve.setDrawVerticalHighlightIndicator(true); // 竖线
        curve.setDrawHorizontalHighlightIndicator(false); // 横线
        curve.setLineWidth(2f);
        curve.setCircleSize(4f);

        // 设置线的颜色
        curve.setColor(context.getApplicationContext().getResources().getColor(R.color.bg_blue));
        // 设置圆点的颜色
        curve.setCircleColor(context.getApplicationContext().getResources().getColor(R.color.bg_blue));
        // 设置高亮线的颜色
        curve.setHighLightColor(context.getApplicationContext().getResources().getColor(R.color.text_yellow));
        // 设置底部填充颜色
        curve.setFillColor(context.getApplicationContext().getResources().getColor(R.color.bg_blue));
        curve.setDrawCircleHole(false);
        curve.setFillAlpha(65);// 填充的透明度
        curve.setDrawFilled(true); // 是否填充
        // 左侧 y 轴的样式
        curve.setAxisDependency(YAxis.AxisDependency.LEFT);
        curve.setValueTextSize(14f);

        //key line mode CUBIC_BEZIER
        curve.setCubicIntensity(0.2f);
        // Cubic drawing with intensity 0.2 smooths the curve between points instead of joining
        // them with straight segments.
        curve.setDrawCubic(true);

        linedatasets.add(curve);
        // Each entry's x index selects its label from xDataList, so the two lists are matched by
        // index, not by order of insertion.
        LineData data = new LineData(xDataList, linedatasets);
        return data;
    }
}
