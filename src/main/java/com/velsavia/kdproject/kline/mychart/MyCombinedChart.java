/*
 * Replaces the library's marker drawing with its own. setMarker must receive the four markers and
 * the candle data before any highlight; until then drawMarkers returns without drawing.
 * getHighlightByTouchPoint stores the touch height and the left-axis value there in the highlight,
 * and drawMarkers reads both back, so the line and price label follow the finger rather than a
 * candle value. onDraw paints a faint logo before the chart.
 */
package com.velsavia.kdproject.kline.mychart;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.highlight.Highlight;
import com.velsavia.kdproject.R;
import com.velsavia.kdproject.component.quotation.KLineConfig;
import com.velsavia.kdproject.kline.bean.DataParse;

/**
 * The K-line charts' base: the visible candle count of KLineConfig, day and night colours, a logo
 * behind the data, and the crosshair markers (price at the left, date at the bottom, a line across
 * and the candle's details) drawn at the touched height.
 */
public class MyCombinedChart extends CombinedChart {
    private MyLeftMarkerView leftMarker;
    private MyBottomMarkerView bottomMarker;
    private MyHMarkerView hMarker;
    private MyKBrfMarkerView brfMarker;
    /**
     * Candle list indexed by x index; drawMarkers reads the date and the whole bean of the
     * highlighted candle from it.
     */
    private DataParse kData;
    private boolean showLogo;

    public MyCombinedChart(Context context) {
        super(context);
    }

    public MyCombinedChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyCombinedChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setMarker(MyLeftMarkerView left, MyBottomMarkerView bottom, MyHMarkerView h, MyKBrfMarkerView brf, DataParse data) {
        leftMarker = left;
        bottomMarker = bottom;
        hMarker = h;
        brfMarker = brf;
        kData = data;
    }

    /** Shows between KLineConfig's minimum and maximum number of candles for the orientation. */
    public void setVisibleXRange() {
        // The orientation is read on each call, so the range matches the configuration in effect
        // when this is called.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setVisibleXRange(KLineConfig.MINXRange_LANDSCAPE, KLineConfig.MaxXRange_LANDSCAPE);
        } else {
            setVisibleXRange(KLineConfig.MINXRange, KLineConfig.MaxXRange);
        }
    }

    public void setShowLogo(boolean showLogo) {
        this.showLogo = showLogo;
    }

    /** Night mode: light labels and faint grid lines for a dark background. */
    public void setNightMode(boolean night) {
        // Only the x axis labels and the left axis change. In day mode the text takes the gray999
        // resource, but the grid gets a fixed colour.
        int text = night ? 0xFFCCCCCC : getResources().getColor(R.color.gray999);
        int grid = night ? 0x33FFFFFF : 0xFFEEEEEE;
        getXAxis().setTextColor(text);
        getAxisLeft().setTextColor(text);
        getAxisLeft().setGridColor(grid);
        invalidate();
    }

    /** The highlight at candle xIndex for a touch at height touchY, with the axis value there. */
    public Highlight getHighlightByTouchPoint(int xIndex, float touchY) {
        if (getData() == null) return null;
        // Data-set index 0 is fixed; the y value comes from the touch, not from an entry.
        Highlight h = new Highlight(xIndex, 0);
        h.setTouchY(touchY);
        // Converts the touch pixel to a left-axis value, and only y is kept, so x is passed as 0;
        // a touch at the content top gives about the axis maximum.
        h.setTouchYValue((float) getTransformer(YAxis.AxisDependency.LEFT).getValuesByTouchPoint(0, touchY).y);
        return h;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Skipped while there is no data, so an empty chart shows no logo.
        if (showLogo && getData() != null) {
            Drawable logo = getResources().getDrawable(R.drawable.logo);
            int w = logo.getIntrinsicWidth(), h = logo.getIntrinsicHeight();
            // Centred by intrinsic size: a 200 by 80 logo in a 1000 by 600 view gets bounds
            // 400,260 to 600,340.
            logo.setBounds((getWidth() - w) / 2, (getHeight() - h) / 2, (getWidth() + w) / 2, (getHeight() + h) / 2);
            logo.setAlpha(12);
            logo.draw(canvas);
        }
        // Runs after the logo, whose alpha of 12 out of 255 keeps it faint, so the grid and
        // candles paint over it.
        super.onDraw(canvas);
    }

    @Override
    protected void drawMarkers(Canvas canvas) {
        if (leftMarker == null || !valuesToHighlight()) return;
        RectF content = getViewPortHandler().getContentRect();
        for (Highlight h : mIndicesToHighlight) {
            int x = h.getXIndex();
            // Keeps the get calls below inside kData's list for any highlighted index.
            if (x < 0 || x >= kData.getKLineDatas().size()) continue;
            // px is the candle's pixel from the left-axis transformer; y is the raw touch height.
            float px = getTransformer(YAxis.AxisDependency.LEFT).pixelX(x), y = h.getTouchY();
            // The width is set again on each draw from the current content rect.
            hMarker.setTvWidth((int) content.width());
            hMarker.draw(canvas, content.left, y);
            leftMarker.setData(h.getTouchYValue());
            leftMarker.draw(canvas, content.left, y);
            bottomMarker.setData(kData.getKLineDatas().get(x).date);
            bottomMarker.draw(canvas, px, content.bottom);
            brfMarker.setData(kData.getKLineDatas().get(x));
            brfMarker.refreshContent(null, h);
            // An unspecified measure gives the details view its natural width, which the side
            // choice below needs.
            brfMarker.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
            // The details box goes to the side away from the candle: with content 0 to 1000, a box
            // 300 wide and px 200, it is drawn at x 700.
            brfMarker.draw(canvas, px < content.centerX() ? content.right - brfMarker.getMeasuredWidth() : content.left, content.top);
        }
    }
}
