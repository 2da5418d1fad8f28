/*
 * Copies the source chart's touch matrix into each destination chart on every scale or translate
 * step, so all of them pan and zoom together. When a gesture finishes as a drag with index 0 as
 * the lowest visible x index, it calls loadMore. A null listener turns loading off. The other
 * gesture callbacks do nothing.
 */
package com.velsavia.kdproject.kline.mychart;

import android.view.MotionEvent;

import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.listener.ChartTouchListener;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.velsavia.kdproject.custom.ChartLoadMoreListener;

/**
 * Keeps the destination charts showing the same candles as the source chart, and asks for older
 * candles when a drag ends at the source's left edge.
 */
public class CoupleChartGestureListener implements OnChartGestureListener {
    private final BarLineChartBase srcChart;
    private final BarLineChartBase[] dstCharts;
    private final ChartLoadMoreListener loadMoreListener;

    public CoupleChartGestureListener(BarLineChartBase srcChart, BarLineChartBase[] dstCharts, ChartLoadMoreListener loadMoreListener) {
        this.srcChart = srcChart;
        this.dstCharts = dstCharts;
        this.loadMoreListener = loadMoreListener;
    }

    @Override
    public void onChartGestureStart(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {
    }

    @Override
    public void onChartGestureEnd(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {
        // Checked only when the gesture ends, so one drag that reaches the edge gives one loadMore
        // call; a fling or a scale that ends at index 0 gives none.
        if (lastPerformedGesture == ChartTouchListener.ChartGesture.DRAG && srcChart.getLowestVisibleXIndex() == 0 && loadMoreListener != null) {
            loadMoreListener.loadMore();
        }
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
        syncCharts();
    }

    @Override
    public void onChartTranslate(MotionEvent me, float dX, float dY) {
        syncCharts();
    }

    private void syncCharts() {
        for (BarLineChartBase dst : dstCharts) {
            // Passing true makes each destination redraw at once. Only the matrix is copied, so
            // the destinations match the source in pixel scale and translation, not in data.
            dst.getViewPortHandler().refresh(srcChart.getViewPortHandler().getMatrixTouch(), dst, true);
        }
    }
}
