/*
 * Stand-in for MPAndroidChart 2.2's BarLineChartBase (see Chart): axes, the shown x range, plain
 * drawing of the series, and touch (a tap highlights, a drag moves the view).
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.CandleDataSet;
import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.ChartTouchListener.ChartGesture;
import com.github.mikephil.charting.renderer.YAxisRenderer;
import com.github.mikephil.charting.utils.PointD;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;

import java.util.List;

public abstract class BarLineChartBase<T extends ChartData<?>> extends Chart<T> {
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis(), axisRight = new YAxis();
    private final YAxisRenderer leftRenderer = new YAxisRenderer(), rightRenderer = new YAxisRenderer();
    private final Transformer transformer = new Transformer(mViewPortHandler);
    private boolean drawGridBackground, drawBorders, dragEnabled = true, autoScale;
    private float borderWidth = 1f, minOffset = Utils.convertDpToPixel(15f);
    private int borderColor = Color.BLACK;
    private float minRange = 1, maxRange = Float.MAX_VALUE;
    private float downX, lastX;
    private boolean dragging;

    public BarLineChartBase(Context context) {
        super(context);
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarLineChartBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public YAxisRenderer getRendererLeftYAxis() {
        return leftRenderer;
    }

    /**
     * The axis argument is ignored, and both y axes share one transformer; in MPAndroidChart the
     * left and right axes each have their own transformer.
     */
    public Transformer getTransformer(YAxis.AxisDependency which) {
        return transformer;
    }

    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
    }

    public void setDrawBorders(boolean enabled) {
        drawBorders = enabled;
    }

    public void setBorderWidth(float width) {
        borderWidth = width;
    }

    public void setBorderColor(int color) {
        borderColor = color;
    }

    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    /* There is no zooming: the shown range is the one setVisibleXRange allows. */
    public void setScaleEnabled(boolean enabled) {
    }

    /**
     * This does nothing here, whereas the library lets the y axis be scaled.
     */
    public void setScaleYEnabled(boolean enabled) {
    }

    /**
     * This does nothing here, whereas the library turns on pinch zoom of both axes together.
     */
    public void setPinchZoom(boolean enabled) {
    }

    /** In dp. */
    public void setMinOffset(float minOffset) {
        this.minOffset = Utils.convertDpToPixel(minOffset);
    }

    /** When on, the y range follows the values in view. */
    public void setAutoScaleMinMaxEnabled(boolean enabled) {
        autoScale = enabled;
    }

    private int xCount() {
        return mData == null ? 0 : mData.getXValCount();
    }

    /** Shows between min and max x slots (never more than there are). */
    public void setVisibleXRange(float minXRange, float maxXRange) {
        minRange = minXRange;
        maxRange = maxXRange;
        fitRange();
    }

    private void fitRange() {
        float range = Math.max(minRange, Math.min(maxRange, mViewPortHandler.getRange() <= 1 ? xCount() : mViewPortHandler.getRange()));
        mViewPortHandler.setViewport(mViewPortHandler.getLowX(), Math.min(range, Math.max(1, xCount())), xCount());
    }

    /** New data is shown whole, as far as the visible range allows. */
    @Override
    public void setData(T data) {
        mViewPortHandler.setViewport(0, 1, 0);
        super.setData(data);
    }

    /** Puts slot xIndex at the left edge (as far as the data reaches). */
    public void moveViewToX(float xIndex) {
        mViewPortHandler.setViewport(xIndex, mViewPortHandler.getRange(), xCount());
        calcMinMax();
        invalidate();
    }

    public int getLowestVisibleXIndex() {
        float x = mViewPortHandler.getLowX() - 0.5f;
        return x <= 0 ? 0 : (int) (x + 1);
    }

    public int getHighestVisibleXIndex() {
        float x = mViewPortHandler.getLowX() + mViewPortHandler.getRange() - 0.5f;
        return x >= xCount() ? xCount() - 1 : (int) x;
    }

    @Override
    public void notifyDataSetChanged() {
        fitRange();
        calcMinMax();
        calcOffsets();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        calcOffsets();
    }

    /** The y range of the values in view (autoScale) or of all values, with the axis's spaces. */
    protected void calcMinMax() {
        float min = Float.MAX_VALUE, max = -Float.MAX_VALUE;
        // Only entries whose x index lies within one slot of the visible window count when
        // autoScale is on, and the axis dependency of a set is never looked at.
        int from = autoScale ? getLowestVisibleXIndex() - 1 : 0, to = autoScale ? getHighestVisibleXIndex() + 1 : Integer.MAX_VALUE;
        if (mData != null) {
            for (DataSet<?> set : mData.getAllDataSets()) {
                for (Entry e : set.getYVals()) {
                    if (e.getXIndex() < from || e.getXIndex() > to || Float.isNaN(e.getVal())) continue;
                    float lo = e instanceof CandleEntry ? ((CandleEntry) e).getLow() : e.getVal();
                    float hi = e instanceof CandleEntry ? ((CandleEntry) e).getHigh() : e.getVal();
                    if (e instanceof BarEntry) {
                        lo = Math.min(lo, 0);
                        hi = Math.max(hi, 0);
                    }
                    min = Math.min(min, lo);
                    max = Math.max(max, hi);
                }
            }
        }
        if (min > max) {
            min = 0;
            max = 1;
        }
        if (max == min) {
            max += 1;
            min -= 1;
        }
        float range = max - min;
        // Only the left axis's space and minimum settings are used.
        max += range * axisLeft.getSpaceTop() / 100f;
        min = Float.isNaN(axisLeft.getAxisMinValue()) ? min - range * axisLeft.getSpaceBottom() / 100f : axisLeft.getAxisMinValue();
        transformer.setYRange(min, max);
        axisLeft.setRange(min, max);
        // Both axes get the same range, unlike MPAndroidChart, where each axis is ranged from the
        // data sets that depend on it.
        axisRight.setRange(min, max);
    }

    private float labelWidth(YAxis axis, YAxisRenderer renderer) {
        if (!axis.isDrawLabelsEnabled()) return 0;
        renderer.getPaintAxisLabels().setTextSize(Utils.convertDpToPixel(axis.getTextSize()));
        float w = Utils.calcTextWidth(renderer.getPaintAxisLabels(), axis.getLongestLabel()) + 2 * axis.getXOffset();
        return Math.max(w, Utils.convertDpToPixel(axis.getMinWidth()));
    }

    private void calcOffsets() {
        float bottom = xAxis.isDrawLabelsEnabled() ? Utils.convertDpToPixel(xAxis.getTextSize() + xAxis.getYOffset()) : 0;
        mViewPortHandler.getContentRect().set(
                Math.max(minOffset, labelWidth(axisLeft, leftRenderer) + mExtraLeft),
                Math.max(minOffset, mExtraTop),
                getWidth() - Math.max(minOffset, labelWidth(axisRight, rightRenderer) + mExtraRight),
                getHeight() - Math.max(minOffset, bottom + mExtraBottom));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mData == null || xCount() == 0) {
            mPaint.setColor(0xFF999999);
            mPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(mNoDataText, getWidth() / 2f, getHeight() / 2f, mPaint);
            return;
        }
        if (autoScale) calcMinMax();
        calcOffsets();
        RectF c = mViewPortHandler.getContentRect();
        if (drawGridBackground) {
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(0xFFF0F0F0);
            canvas.drawRect(c, mPaint);
        }
        drawYAxis(canvas, axisLeft, leftRenderer, true);
        drawYAxis(canvas, axisRight, rightRenderer, false);
        drawXAxis(canvas);
        canvas.save();
        canvas.clipRect(c);
        List<DataSet<?>> sets = mData.getAllDataSets();
        for (DataSet<?> set : sets) {
            if (set instanceof BarDataSet) drawBars(canvas, (BarDataSet) set);
            else if (set instanceof CandleDataSet) drawCandles(canvas, (CandleDataSet) set);
            else if (set instanceof LineDataSet) drawLine(canvas, (LineDataSet) set);
        }
        drawHighlights(canvas, sets);
        canvas.restore();
        if (drawBorders) {
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(borderWidth);
            mPaint.setColor(borderColor);
            canvas.drawRect(c, mPaint);
        }
        drawMarkers(canvas);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setTextSize(Utils.convertDpToPixel(9));
        mPaint.setColor(0xFF999999);
        mPaint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText(mDescription, c.right, c.bottom - 4, mPaint);
        drawLegend(canvas, sets);
    }

    private void drawYAxis(Canvas canvas, YAxis axis, YAxisRenderer renderer, boolean left) {
        RectF c = mViewPortHandler.getContentRect();
        Paint p = renderer.getPaintAxisLabels();
        p.setColor(axis.getTextColor());
        p.setTextAlign(left ? Paint.Align.RIGHT : Paint.Align.LEFT);
        float[] entries = axis.getEntries();
        for (int i = 0; i < entries.length; i++) {
            float y = transformer.pixelY(entries[i]);
            if (axis.isDrawGridLinesEnabled() && left) {
                mPaint.setStyle(Paint.Style.STROKE);
                mPaint.setStrokeWidth(1);
                mPaint.setColor(axis.getGridColor());
                canvas.drawLine(c.left, y, c.right, y, mPaint);
            }
            if (axis.isDrawLabelsEnabled()) {
                float x = left ? c.left - axis.getXOffset() : c.right + axis.getXOffset();
                canvas.drawText(axis.getFormattedLabel(i), x, Math.max(y, c.top + p.getTextSize()), p);
            }
        }
        if (axis.isDrawAxisLineEnabled() && axis.isDrawLabelsEnabled()) {
            mPaint.setColor(axis.getAxisLineColor());
            float x = left ? c.left : c.right;
            canvas.drawLine(x, c.top, x, c.bottom, mPaint);
        }
    }

    private void drawXAxis(Canvas canvas) {
        if (!xAxis.isDrawLabelsEnabled()) return;
        RectF c = mViewPortHandler.getContentRect();
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setTextSize(Utils.convertDpToPixel(xAxis.getTextSize()));
        mPaint.setColor(xAxis.getTextColor());
        mPaint.setTextAlign(Paint.Align.CENTER);
        List<String> xVals = mData.getXVals();
        float slot = c.width() / mViewPortHandler.getRange();
        int step = xAxis.getLabelsToSkip() >= 0 ? xAxis.getLabelsToSkip() + 1
                : Math.max(1, (int) Math.ceil((mPaint.measureText(xVals.get(0)) + Utils.convertDpToPixel(24)) / slot));
        for (int i = Math.max(0, getLowestVisibleXIndex()); i <= getHighestVisibleXIndex(); i++) {
            if (i % step != 0) continue;
            String text = xAxis.getValueFormatter() == null ? xVals.get(i) : xAxis.getValueFormatter().getXValue(xVals.get(i), i, mViewPortHandler);
            float half = mPaint.measureText(text) / 2, x = transformer.pixelX(i);
            if (xAxis.isAvoidFirstLastClippingEnabled()) x = Math.max(half, Math.min(getWidth() - half, x));
            canvas.drawText(text, x, c.bottom + Utils.convertDpToPixel(xAxis.getTextSize() + xAxis.getYOffset() / 2), mPaint);
        }
    }

    private void drawBars(Canvas canvas, BarDataSet set) {
        float half = mViewPortHandler.getContentRect().width() / mViewPortHandler.getRange() * 0.35f;
        float zero = transformer.pixelY(0);
        mPaint.setStyle(Paint.Style.FILL);
        for (BarEntry e : set.getYVals()) {
            float x = transformer.pixelX(e.getXIndex()), y = transformer.pixelY(e.getVal());
            mPaint.setColor(set.getColor(e.getXIndex()));
            canvas.drawRect(x - half, Math.min(y, zero), x + half, Math.max(Math.max(y, zero), Math.min(y, zero) + 1), mPaint);
        }
    }

    private void drawCandles(Canvas canvas, CandleDataSet set) {
        float half = mViewPortHandler.getContentRect().width() / mViewPortHandler.getRange() * 0.35f;
        for (CandleEntry e : set.getYVals()) {
            float x = transformer.pixelX(e.getXIndex());
            float open = transformer.pixelY(e.getOpen()), close = transformer.pixelY(e.getClose());
            mPaint.setColor(e.getClose() > e.getOpen() ? set.getIncreasingColor() : e.getClose() < e.getOpen() ? set.getDecreasingColor() : set.getNeutralColor());
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(Utils.convertDpToPixel(set.getShadowWidth()));
            canvas.drawLine(x, transformer.pixelY(e.getHigh()), x, transformer.pixelY(e.getLow()), mPaint);
            mPaint.setStyle(Paint.Style.FILL);
            canvas.drawRect(x - half, Math.min(open, close), x + half, Math.max(Math.max(open, close), Math.min(open, close) + 1), mPaint);
        }
    }

    private void drawLine(Canvas canvas, LineDataSet set) {
        RectF c = mViewPortHandler.getContentRect();
        Path path = new Path(), fill = new Path();
        boolean started = false;
        float firstX = 0, lastX = 0;
        for (Entry e : set.getYVals()) {
            if (Float.isNaN(e.getVal())) {
                started = false;
                continue;
            }
            float x = transformer.pixelX(e.getXIndex()), y = transformer.pixelY(e.getVal());
            if (!started) {
                path.moveTo(x, y);
                if (fill.isEmpty()) {
                    fill.moveTo(x, c.bottom);
                    firstX = x;
                }
            } else {
                path.lineTo(x, y);
            }
            fill.lineTo(x, y);
            lastX = x;
            started = true;
        }
        if (set.isDrawFilledEnabled() && !fill.isEmpty()) {
            fill.lineTo(lastX, c.bottom);
            fill.lineTo(firstX, c.bottom);
            fill.close();
            canvas.save();
            canvas.clipPath(fill);
            Drawable d = set.getFillDrawable();
            if (d != null) {
                d.setBounds((int) c.left, (int) c.top, (int) c.right, (int) c.bottom);
                d.draw(canvas);
            } else {
                canvas.drawColor((set.getFillAlpha() << 24) | (set.getFillColor() & 0xFFFFFF));
            }
            canvas.restore();
        }
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(Utils.convertDpToPixel(set.getLineWidth()));
        mPaint.setColor(set.getColor(0));
        canvas.drawPath(path, mPaint);
    }

    private void drawHighlights(Canvas canvas, List<DataSet<?>> sets) {
        if (!valuesToHighlight()) return;
        RectF c = mViewPortHandler.getContentRect();
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(1);
        for (Highlight h : mIndicesToHighlight) {
            int i = h.getDataSetIndex();
            DataSet<?> set = i >= 0 && i < sets.size() ? sets.get(i) : null;
            if (set != null && !set.isHighlightEnabled()) continue;
            mPaint.setColor(set == null ? 0xFF999999 : set.getHighLightColor());
            float x = transformer.pixelX(h.getXIndex());
            if (set == null || set.isVerticalHighlightIndicatorEnabled()) canvas.drawLine(x, c.top, x, c.bottom, mPaint);
            Entry e = getEntryForHighlight(h);
            if (e != null && set.isHorizontalHighlightIndicatorEnabled()) {
                float y = transformer.pixelY(e.getVal());
                canvas.drawLine(c.left, y, c.right, y, mPaint);
            }
        }
    }

    private void drawLegend(Canvas canvas, List<DataSet<?>> sets) {
        if (!mLegend.isEnabled()) return;
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setTextSize(Utils.convertDpToPixel(mLegend.getTextSize()));
        mPaint.setTextAlign(Paint.Align.LEFT);
        float size = mPaint.getTextSize(), x = getWidth() - size;
        for (int i = sets.size() - 1; i >= 0; i--) {
            String label = sets.get(i).getLabel() == null ? "" : sets.get(i).getLabel();
            x -= mPaint.measureText(label);
            mPaint.setColor(mLegend.getTextColor());
            canvas.drawText(label, x, size * 1.5f, mPaint);
            x -= size * 1.5f;
            mPaint.setColor(sets.get(i).getColor(0));
            canvas.drawRect(x, size * 0.6f, x + size, size * 1.6f, mPaint);
            x -= size;
        }
    }

    /** The highlight of the series value at the touched x index; it carries the touch's y and the value there. */
    public Highlight getHighlightByTouchPoint(float x, float y) {
        if (mData == null || xCount() == 0) return null;
        PointD p = transformer.getValuesByTouchPoint(x, y);
        int xIndex = (int) Math.round(p.x);
        List<DataSet<?>> sets = mData.getAllDataSets();
        int found = -1;
        for (int i = 0; i < sets.size() && xIndex >= 0 && xIndex < xCount(); i++) {
            // Picks the first data set with an entry at the index, and moves to a later one only
            // while the current pick has highlighting off. MPAndroidChart instead picks the data
            // set whose value is closest to the touch's y.
            if (sets.get(i).getEntryForXIndex(xIndex) != null && (found < 0 || !sets.get(found).isHighlightEnabled())) found = i;
        }
        if (found < 0) return null;
        Highlight h = new Highlight(xIndex, sets.get(found).getEntryForXIndex(xIndex).getVal(), 0, found);
        h.setTouchY(y);
        h.setTouchYValue((float) p.y);
        return h;
    }

    public Entry getEntryByTouchPoint(float x, float y) {
        Highlight h = getHighlightByTouchPoint(x, y);
        return h == null ? null : getEntryForHighlight(h);
    }

    @Override
    protected float[] getMarkerPosition(Entry e, Highlight highlight) {
        return new float[]{transformer.pixelX(highlight.getXIndex()), transformer.pixelY(e.getVal())};
    }

    /**
     * The stub only handles a tap or a one-finger horizontal drag. There is no pinch, double-tap
     * zoom or fling after release, all of which the library's touch listener offers.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mTouchEnabled || mData == null) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = event.getX();
                dragging = false;
                if (mGestureListener != null) mGestureListener.onChartGestureStart(event, ChartGesture.NONE);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(event.getX() - downX) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    dragging = true;
                    if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (dragging && dragEnabled) {
                    float dX = event.getX() - lastX;
                    lastX = event.getX();
                    moveViewToX(mViewPortHandler.getLowX() - dX * mViewPortHandler.getRange() / mViewPortHandler.getContentRect().width());
                    if (mGestureListener != null) mGestureListener.onChartTranslate(event, dX, 0);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!dragging) {
                    if (mGestureListener != null) mGestureListener.onChartSingleTapped(event);
                    Highlight h = getHighlightByTouchPoint(event.getX(), event.getY());
                    boolean same = h != null && valuesToHighlight() && mIndicesToHighlight[0].getXIndex() == h.getXIndex();
                    highlightValue(same ? null : h, true);
                }
                if (mGestureListener != null) mGestureListener.onChartGestureEnd(event, dragging ? ChartGesture.DRAG : ChartGesture.SINGLE_TAP);
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (mGestureListener != null) mGestureListener.onChartGestureEnd(event, ChartGesture.NONE);
                return true;
            default:
                return true;
        }
    }
}
