package com.velsavia.kdproject.custom;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * The floating diamonds of the my tab: up to getMaxCount() children, each in its own place of the
 * area, bobbing up and down. deleteView takes one away and tells the listener when none is left.
 */
public class FloatLayout extends ViewGroup {
    /** Child centres as parts of the width and height, one per child. */
    private static final float[][] PLACES = {
            {0.14f, 0.30f}, {0.38f, 0.62f}, {0.62f, 0.28f}, {0.86f, 0.60f}, {0.24f, 0.82f}, {0.74f, 0.84f}};
    private static final Map<View, Animator> ANIMATORS = new WeakHashMap<>();

    private OnEmptyListener listener;

    public interface OnEmptyListener {
        void onEmpty();
    }

    public FloatLayout(Context context) {
        super(context);
    }

    public FloatLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FloatLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Lets the view bob up and down until it leaves its parent. */
    public static void floatAnim(View view) {
        floatAnim(view, 0);
    }

    private static void floatAnim(View view, long delay) {
        Animator old = ANIMATORS.remove(view);
        if (old != null) {
            old.cancel();
        }
        float range = 6 * view.getResources().getDisplayMetrics().density;
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationY", 0, -range, 0, range, 0);
        animator.setDuration(3000);
        animator.setStartDelay(delay);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        ANIMATORS.put(view, animator);
        animator.start();
    }

    public void setListener(OnEmptyListener listener) {
        this.listener = listener;
    }

    public int getMaxCount() {
        return PLACES.length;
    }

    /** Removes the view; when it was the last one, the listener hears that the area is empty. */
    public void deleteView(View view) {
        removeView(view);
        if (getChildCount() == 0 && listener != null) {
            listener.onEmpty();
        }
    }

    /** Starts every child bobbing, each a little after the one before. */
    public void startAnimator() {
        for (int i = 0; i < getChildCount(); i++) {
            floatAnim(getChildAt(i), i * 400L);
        }
    }

    @Override
    public void onViewRemoved(View child) {
        super.onViewRemoved(child);
        Animator animator = ANIMATORS.remove(child);
        if (animator != null) {
            animator.cancel();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.AT_MOST);
        int height = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.AT_MOST);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(width, height);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        for (int i = 0; i < getChildCount() && i < PLACES.length; i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            int left = Math.max(0, Math.min(width - w, (int) (PLACES[i][0] * width) - w / 2));
            int top = Math.max(0, Math.min(height - h, (int) (PLACES[i][1] * height) - h / 2));
            child.layout(left, top, left + w, top + h);
        }
    }
}
