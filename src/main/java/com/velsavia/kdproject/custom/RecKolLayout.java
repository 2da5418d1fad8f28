/*
 * A LinearLayout whose size is fixed from the screen width alone, ignoring the measure specs from
 * its parent.
 */
package com.velsavia.kdproject.custom;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.velsavia.kdproject.utils.NumUtils;

public class RecKolLayout extends LinearLayout {
    public RecKolLayout(Context context) {
        super(context);
    }

    public RecKolLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public RecKolLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int sW = getContext().getResources().getDisplayMetrics().widthPixels;
        // Width is a third of the screen after six 10 dp gaps; if dip2px returns 30 for 10, a 1080
        // pixel screen gives (1080 - 180) / 3 = 300 wide and 450 tall.
        int w = (sW - NumUtils.dip2px(getContext(), 10) * 6) / 3;//减掉分割线的边距与分割线的宽度
        int h = (int) (w * 1.5f);
        // Both specs are EXACTLY, so children are measured against this fixed box whatever the
        // parent offered.
        super.onMeasure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
    }
}
