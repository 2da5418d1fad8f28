/*
 * A LineChart that shows a highlight and marker only while a finger is on a data entry, and blocks
 * the surrounding pager from swiping during that touch. onTouchEvent finds the entry under the
 * touch, sets mIndicesToHighlight and isDrawMarkerView, and switches paging on the MyViewPager
 * found by id in the root view. drawMarkers then draws the marker for that entry, clamped
 * horizontally inside the chart and vertically to its upper half. A touch that hits no entry
 * clears the highlight and returns false, and lifting or cancelling turns paging back on.
 */
package com.velsavia.kdproject.component.quotation.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.velsavia.kdproject.R;

public class MyLineChart extends LineChart {
    /**
     * An extra gate checked in drawMarkers on top of the library's own marker and highlight flags.
     */
    private boolean isDrawMarkerView=false;
    /**
     * The entry last found under the finger; it is shared with drawMarkers, which draws the marker
     * for it.
     */
    private Entry entryByTouchPoint;
    private MyViewPager myViewPager;
    public MyLineChart(Context context) {
        super(context);
    }

    public MyLineChart(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public MyLineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Looked up on the first touch and cached afterwards; if the id is not found, paging is
        // never toggled.
        if(myViewPager==null)
            myViewPager=(MyViewPager)getRootView().findViewById(R.id.vp_quotation_pages);
        entryByTouchPoint=getEntryByTouchPoint(event.getX(),event.getY());
        // With no entry under the finger the highlight is dropped and redrawn. Returning false on
        // ACTION_DOWN means Android sends no further events from that gesture here.
        if(entryByTouchPoint==null){
            mIndicesToHighlight = null;
            isDrawMarkerView=false;
            invalidate();
            switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (myViewPager != null) {
                        myViewPager.setPagingEnabled(true);
                    }
            }
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Highlights by the entry's x index in data set 0.
                Highlight high=new Highlight(entryByTouchPoint.getXIndex(),0);
                mIndicesToHighlight=new Highlight[]{high};
                isDrawMarkerView=true;
                if(myViewPager!=null)
                    myViewPager.setPagingEnabled(false);
                break;
            case MotionEvent.ACTION_MOVE:
                // entryByTouchPoint cannot be null here, so this runs when a drag reaches an entry
                // with no highlight yet, such as after ACTION_DOWN landed off the line.
                if((entryByTouchPoint!=null&&mIndicesToHighlight==null)||(entryByTouchPoint==null)) {
                    Highlight highlight = new Highlight(entryByTouchPoint.getXIndex(), 0);
                    mIndicesToHighlight = new Highlight[]{highlight};
                    isDrawMarkerView = true;
                }
                // Moves every highlight to the x index of the entry now under the finger.
                if(mIndicesToHighlight!=null&&entryByTouchPoint!=null){
                    for(int i=0;i<mIndicesToHighlight.length;i++){
                        mIndicesToHighlight[i]=new Highlight(entryByTouchPoint.getXIndex(),0);
                    }
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mIndicesToHighlight = null;
                isDrawMarkerView=false;
                invalidate();
                if(myViewPager!=null) {
                    myViewPager.setPagingEnabled(true);
                }
                break;
        }

        // Returning true keeps the rest of the gesture coming to this view.
        return true;
    }
    @Override
    protected void drawMarkers(Canvas canvas) {
        // if there is no marker view or drawing marker is disabled
        if (!isDrawMarkerView||mMarkerView == null || !mDrawMarkerViews || !valuesToHighlight())
            return;

        for (int i = 0; i < mIndicesToHighlight.length; i++) {
            Highlight highlight = mIndicesToHighlight[i];

            int xIndex = highlight.getXIndex(); // get the x-position

            int dataSetIndex = highlight.getDataSetIndex();

            // The marker content comes from the touched entry rather than from the highlight's
            // indices.
            Entry e =entryByTouchPoint;
            if(e==null)
                continue;
            float[] pos = getMarkerPosition(e, highlight);
            // check bounds
            if (!mViewPortHandler.isInBounds(pos[0], pos[1]))
                continue;

            // callbacks to update the content
            mMarkerView.refreshContent(e, highlight);

            // measure and layout the marker (needed to know its size)
            mMarkerView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));

            mMarkerView.layout(0, 0, mMarkerView.getMeasuredWidth(), mMarkerView
                    .getMeasuredHeight());

            // The marker, drawn upward from the point, would cross the top edge, so heightOffset
            // pushes it down. For example, with a marker height of 80 and pos[1] = 30, the offset
            // is 50 and the marker is drawn at y 80.
            if (pos[1] - mMarkerView.getHeight() <= 0) {
                float heightOffset=mMarkerView.getHeight()-pos[1];
                // Keeps pos[0] at least half the marker's width from each side. For example, with
                // a marker width of 200 on a 1000-wide chart, 40 becomes 100 and 950 becomes 900.
                // The integer division rounds odd widths down.
                if (pos[0] < mMarkerView.getMeasuredWidth() / 2) {
                    pos[0] = mMarkerView.getMeasuredWidth() / 2;
                } else {
                    if (pos[0] + mMarkerView.getMeasuredWidth() / 2 > getMeasuredWidth()) {
                        pos[0] = getMeasuredWidth() - mMarkerView.getMeasuredWidth() / 2;
                    }
                }
                // Caps the drawn y at half the chart height. For example, with a height of 600, an
                // offset of 50 and pos[1] = 280, pos[1] becomes 250 and the marker is drawn at
                // 300.
                if(pos[1] + heightOffset>getMeasuredHeight()/2){
                    pos[1]=getMeasuredHeight()/2-heightOffset;
                }
                mMarkerView.draw(canvas, pos[0], pos[1] + heightOffset);
            } else {
                if (pos[0] < mMarkerView.getMeasuredWidth() / 2) {
                    pos[0] = mMarkerView.getMeasuredWidth() / 2;
                } else {
                    if (pos[0] + mMarkerView.getMeasuredWidth() / 2 > getMeasuredWidth()) {
                        pos[0] = getMeasuredWidth() - mMarkerView.getMeasuredWidth() / 2;
                    }
                }
                // Without the offset, the point itself is capped at half the chart's height.
                if(pos[1]>getMeasuredHeight()/2){
                    pos[1]=getMeasuredHeight()/2;
                }
                mMarkerView.draw(canvas, pos[0], pos[1]);
            }
        }

    }
}
