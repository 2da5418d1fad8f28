/*
 * Reacts to pinch scaling on one LineChart by recounting the left y-axis labels from the value
 * range now on screen; every other gesture callback is left empty. The chart given to the
 * constructor is the only state. It must be the chart this listener is attached to, because the
 * transformer and height are read from it.
 */
package com.velsavia.kdproject.component.quotation.view;

import android.util.Log;
import android.view.MotionEvent;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.listener.ChartTouchListener;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.utils.PointD;
import com.github.mikephil.charting.utils.Transformer;

/**
 * 手势监听
 */
public class ChartGestureListener implements OnChartGestureListener {
    LineChart lineChart ;
    public ChartGestureListener(LineChart lineChart){
        this.lineChart = lineChart;
    }
    @Override
    public void onChartGestureStart(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {

    }

    @Override
    public void onChartGestureEnd(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {

    }

    @Override
    public void onChartLongPressed(MotionEvent me) {

    }

    @Override
    public void onChartDoubleTapped(MotionEvent me) {

    }

    @Override
    public void onChartSingleTapped(MotionEvent me) {

    }

    @Override
    public void onChartFling(MotionEvent me1, MotionEvent me2, float velocityX, float velocityY) {

    }

    @Override
    public void onChartScale(MotionEvent me, float scaleX, float scaleY) {
        YAxis yAxis = lineChart.getAxisLeft();

        // Maps the top pixel row (y 0) and the bottom row (the chart height) back to left-axis
        // values, so their difference is the value span now visible.
        Transformer transformer = lineChart.getTransformer(YAxis.AxisDependency.LEFT);
        PointD point1 = transformer.getValuesByTouchPoint(0,0);
        PointD point2 = transformer.getValuesByTouchPoint(0,lineChart.getHeight());
        // Truncated to int, so a visible span of 3.8 gives 3 and any span below 1 gives 0.
        int diff = (int)(point1.y - point2.y);
        // 调整刻度数量
        int count = Math.min(5,Math.max(diff,2));
        Log.d("scale",String.format("scale %f: diff %d and count %d",scaleY,diff,count));
        // The clamp above keeps 2 to 5 labels: span 0 gives 2, span 3 gives 3, span 40 gives 5;
        // true forces exactly that count, evenly spaced.
        yAxis.setLabelCount(count,true);
    }

    @Override
    public void onChartTranslate(MotionEvent me, float dX, float dY) {

    }
}
