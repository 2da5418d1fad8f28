/*
 * Builds its views once in the constructor: a full-size FrameLayout mask and, centred in it, a
 * rounded dark box with a spinner and an optional caption. showWithMaskType attaches the mask to
 * the activity's content view and plays the enter animation on the box. dismiss plays the exit
 * animation and detaches the mask when it ends. The showing flag guards both, so repeated calls do
 * nothing.
 */
package com.velsavia.kdproject.custom.svprogress;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A progress spinner over the whole screen. The mask in front of the screen takes every touch
 * while it shows.
 */
public class SVProgressHUD {

    public enum SVProgressHUDMaskType {
        /** A dark mask. */
        Black
    }

    private final Activity activity;
    private final FrameLayout mask;
    private final LinearLayout box;
    private final TextView text;
    private boolean showing;

    public SVProgressHUD(Context context) {
        // The context must be an Activity; any other kind fails this cast with ClassCastException.
        activity = (Activity) context;
        mask = new FrameLayout(context);
        mask.setClickable(true);
        box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        box.setPadding(40, 40, 40, 40);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0xDD333333);
        bg.setCornerRadius(16);
        box.setBackground(bg);
        box.addView(new ProgressBar(context));
        text = new TextView(context);
        text.setTextColor(Color.WHITE);
        text.setVisibility(View.GONE);
        box.addView(text);
        mask.addView(box, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public boolean isShowing() {
        return showing;
    }

    public void setText(String string) {
        text.setText(string);
        // Null or empty text hides the caption, so the box shows the spinner alone.
        text.setVisibility(TextUtils.isEmpty(string) ? View.GONE : View.VISIBLE);
    }

    public void showWithMaskType(SVProgressHUDMaskType maskType) {
        if (showing) {
            return;
        }
        showing = true;
        mask.setBackgroundColor(0x66000000);
        // The mask is added only while detached, so repeated shows never add it twice.
        if (mask.getParent() == null) {
            // Added last to android.R.id.content, so it is drawn above the activity's own views
            // and covers them fully.
            ViewGroup content = activity.findViewById(android.R.id.content);
            content.addView(mask, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        box.startAnimation(AnimationUtils.loadAnimation(activity,
                SVProgressHUDAnimateUtil.getAnimationResource(Gravity.CENTER, true)));
    }

    public void dismiss() {
        if (!showing) {
            return;
        }
        showing = false;
        Animation out = AnimationUtils.loadAnimation(activity,
                SVProgressHUDAnimateUtil.getAnimationResource(Gravity.CENTER, false));
        out.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Rechecks showing because a show may arrive during the exit animation; in that
                // case the mask stays attached.
                if (!showing && mask.getParent() != null) {
                    ((ViewGroup) mask.getParent()).removeView(mask);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        box.startAnimation(out);
    }
}
