/*
 * Shows a red "+1" in a transparent, non-touchable popup placed above an anchor view. The text
 * rises and fades over DURATION, and a delayed task on the same text view dismisses the popup
 * after that same time.
 */
package com.velsavia.kdproject.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * The "+1" of a like: shown just above the like icon, it rises and fades out, then closes.
 */
public class PraiseWindow extends PopupWindow {
    private static final long DURATION = 800;
    private final TextView text;

    public PraiseWindow(Context context) {
        super(context);
        text = new TextView(context);
        text.setText("+1");
        text.setTextSize(16);
        text.setTextColor(Color.parseColor("#D7363C"));
        setContentView(text);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Not touchable, so taps go through the popup to whatever lies under it.
        setTouchable(false);
    }

    public void show(View anchor) {
        // A view not yet attached to a window has no token, and a popup cannot be shown against
        // it, so nothing is shown then.
        if (anchor.getWindowToken() == null) {
            return;
        }
        // A drop-down sits below the anchor's bottom edge, so a y offset of minus twice the
        // anchor's height lifts it to one anchor height above the anchor's top: a 40 px anchor
        // moves the popup up 80 px.
        showAsDropDown(anchor, 0, -2 * anchor.getHeight());
        AnimationSet set = new AnimationSet(true);
        set.addAnimation(new TranslateAnimation(0, 0, 0, -LvDPUtil.dip2px(anchor.getContext(), 30)));
        set.addAnimation(new AlphaAnimation(1f, 0f));
        set.setDuration(DURATION);
        // Fill-after keeps the text raised and faded after the animation ends, so it does not jump
        // back before the popup is dismissed.
        set.setFillAfter(true);
        text.startAnimation(set);
        // The delay equals the animation length; the isShowing check skips a popup that was
        // already dismissed some other way.
        text.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isShowing()) {
                    dismiss();
                }
            }
        }, DURATION);
    }
}
