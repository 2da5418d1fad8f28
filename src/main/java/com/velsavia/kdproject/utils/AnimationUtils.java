package com.velsavia.kdproject.utils;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.view.WindowManager;

public class AnimationUtils {
    /** Fades the window's alpha from one value to another, to dim it behind a popup. */
    public static void windowFadeAnimation(float from, float to, final Activity activity) {
        ValueAnimator animator = ValueAnimator.ofFloat(from, to);
        animator.setDuration(300);
        animator.addUpdateListener(a -> {
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            lp.alpha = (float) a.getAnimatedValue();
            activity.getWindow().setAttributes(lp);
        });
        animator.start();
    }
}
