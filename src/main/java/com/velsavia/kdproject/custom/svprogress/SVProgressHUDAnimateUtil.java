/*
 * Picks the animation resource for showing or hiding the progress HUD from a gravity value: center
 * fades, while top and bottom slide.
 */
package com.velsavia.kdproject.custom.svprogress;

import android.view.Gravity;

import com.velsavia.kdproject.R;

/**
 * Maps a gravity to the matching show/hide animation resource.
 */
public class SVProgressHUDAnimateUtil {

    private static final int INVALID = -1;

    /**
     * Only an exact CENTER, TOP or BOTTOM matches. Combined gravities such as TOP|LEFT fall
     * through the switch and yield INVALID (-1).
     */
    static int getAnimationResource(int gravity, boolean isInAnimation) {
        int resId = INVALID;
        switch (gravity) {
            case Gravity.CENTER:
                resId = isInAnimation?R.anim.svfade_in_center:
                        R.anim.svfade_out_center;
                break;
            case Gravity.TOP:
                resId = isInAnimation?R.anim.svslide_in_top:
                        R.anim.svslide_out_top;
                break;
            case Gravity.BOTTOM:
                resId = isInAnimation?R.anim.svslide_in_bottom:
                        R.anim.svslide_out_bottom;
                break;
        }

        return resId;
    }

}
