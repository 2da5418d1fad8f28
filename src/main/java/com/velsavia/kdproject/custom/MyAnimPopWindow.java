/*
 * PopupWindow of the given content and size that shows and hides with the btmPopAnim animation
 * style.
 */
package com.velsavia.kdproject.custom;

import android.view.View;
import android.widget.PopupWindow;

import com.velsavia.kdproject.R;

/**
 * A popup that slides in and out.
 */
public class MyAnimPopWindow extends PopupWindow {
    public MyAnimPopWindow(View contentView, int width, int height) {
        super(contentView, width, height);
        setAnimationStyle(R.style.btmPopAnim);
    }
}
