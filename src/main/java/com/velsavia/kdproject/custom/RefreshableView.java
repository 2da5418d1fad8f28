/*
 * FrameLayout whose first child is the scrolling list it watches. onInterceptTouchEvent records
 * the down point and holds the parent and list view off the gesture. It releases them when a move
 * turns more vertical than horizontal, and takes the gesture once the finger has moved left past
 * the touch slop while the child cannot scroll further right. onTouchEvent then shifts the child
 * left by half the drag, springs it back on release, and calls the listener on ACTION_UP if the
 * pull reached loadDistance.
 */
package com.velsavia.kdproject.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.velsavia.kdproject.utils.LvDPUtil;

/**
 * Wraps a horizontal list. While a finger drags sideways in it, the page pager (parent) and the
 * article list keep out of the gesture; pulling the list past its end slides it a little and, far
 * enough, asks the listener to load more when the finger lifts.
 */
public class RefreshableView extends FrameLayout {
    private ViewGroup parent;
    private ListView listView;
    private OnLoadMoreListener listener;
    /**
     * Distance in pixels a finger may move before it counts as a drag.
     */
    private final int touchSlop;
    /**
     * 50 dp in pixels: the pull needed to trigger onLoadMore, and half the furthest the child can
     * be shifted.
     */
    private final int loadDistance;
    private float downX, downY;
    /**
     * Half the leftward drag since the down point, never negative; reset on each down and after
     * release.
     */
    private float pull;

    public RefreshableView(Context context) {
        this(context, null);
    }

    public RefreshableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        loadDistance = LvDPUtil.dip2px(context, 50);
    }

    public void setParent(ViewGroup parent) {
        this.parent = parent;
    }

    public void setListView(ListView listView) {
        this.listView = listView;
    }

    public void setListener(OnLoadMoreListener listener) {
        this.listener = listener;
    }

    private void holdGesture(boolean hold) {
        if (parent != null) parent.requestDisallowInterceptTouchEvent(hold);
        if (listView != null) listView.requestDisallowInterceptTouchEvent(hold);
    }

    private boolean listAtEnd() {
        View list = getChildAt(0);
        // canScrollHorizontally(1) asks whether content remains to the right; with no child the
        // list does not count as at its end.
        return list != null && !list.canScrollHorizontally(1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                pull = 0;
                holdGesture(true);
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                // A mostly vertical move gives the gesture back, so the parent and list view may
                // scroll it.
                if (Math.abs(ev.getY() - downY) > Math.abs(dx)) {
                    holdGesture(false);
                } else if (dx < -touchSlop && listAtEnd()) {
                    // dx is negative for a leftward swipe, so the gesture is taken only after more
                    // than touchSlop of it while the list is at its end.
                    return true;
                }
                break;
            default:
                holdGesture(false);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View list = getChildAt(0);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Claims the down only when the child is already at its end; returning false lets
                // the rest of the gesture go elsewhere.
                return listAtEnd();
            case MotionEvent.ACTION_MOVE:
                // A finger 120 px left of downX gives pull 60; the child moves 60 px left, at most
                // 2 * loadDistance.
                pull = Math.max(0, (downX - ev.getX()) / 2);
                if (list != null) list.setTranslationX(-Math.min(pull, loadDistance * 2));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (list != null) list.animate().translationX(0).start();
                holdGesture(false);
                // A cancelled gesture springs back without loading more.
                if (ev.getActionMasked() == MotionEvent.ACTION_UP && pull >= loadDistance && listener != null) {
                    listener.onLoadMore();
                }
                pull = 0;
                return true;
        }
        return super.onTouchEvent(ev);
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }
}
