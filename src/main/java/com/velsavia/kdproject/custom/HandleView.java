package com.velsavia.kdproject.custom;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The pull tab of the home page's market panel (ToastView): a tab with a grip line; startAnim
 * bounces it down twice to invite a pull.
 */
public class HandleView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public HandleView(Context context) {
        this(context, null);
    }

    public HandleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float y = getHeight() / 2f;
        canvas.drawLine(getWidth() / 3f, y, getWidth() * 2 / 3f, y, paint);
    }

    public void startAnim() {
        float drop = 4 * getResources().getDisplayMetrics().density;
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, "translationY", 0, drop, 0);
        animator.setDuration(400);
        animator.setRepeatCount(1);
        animator.start();
    }
}
