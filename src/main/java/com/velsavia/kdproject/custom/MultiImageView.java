/*
 * Lays out a list of image URLs as vertical rows of horizontal LinearLayouts, each holding up to
 * COLUMNS fixed-size, centre-cropped thumbnails. setList rebuilds every child, and each
 * thumbnail's click passes its own index to whatever listener is set at the time of the tap.
 */
package com.velsavia.kdproject.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.velsavia.kdproject.utils.ImageHelper;
import com.velsavia.kdproject.utils.LvDPUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * A post's pictures: rows of up to three square thumbnails; tapping one tells the listener its
 * index in the list.
 */
public class MultiImageView extends LinearLayout {
    private static final int COLUMNS = 3;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private List<String> list = new ArrayList<>();
    private OnItemClickListener listener;

    public MultiImageView(Context context) {
        this(context, null);
    }

    public MultiImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public List<String> getList() {
        return list;
    }

    public void setList(List<String> list) {
        // A null list is stored as an empty one, which leaves the view with no rows.
        this.list = list == null ? new ArrayList<String>() : list;
        removeAllViews();
        // Thumbnails are 96dp squares with a 4dp gap, converted to pixels for this screen.
        int size = LvDPUtil.dip2px(getContext(), 96);
        int gap = LvDPUtil.dip2px(getContext(), 4);
        LinearLayout row = null;
        for (int i = 0; i < this.list.size(); i++) {
            // A new row starts at every multiple of three, so 7 URLs give rows starting at 0, 3
            // and 6, holding 3, 3 and 1 images.
            if (i % COLUMNS == 0) {
                row = new LinearLayout(getContext());
                row.setOrientation(HORIZONTAL);
                LayoutParams rowParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                // Only rows after the first get the gap above them.
                rowParams.topMargin = i == 0 ? 0 : gap;
                addView(row, rowParams);
            }
            // The index is copied into a final local so each click listener reports its own
            // position.
            final int position = i;
            ImageView image = new ImageView(getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            image.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read at click time, so one set after setList still receives
                    // taps.
                    if (listener != null) {
                        listener.onItemClick(v, position);
                    }
                }
            });
            LayoutParams params = new LayoutParams(size, size);
            // Every thumbnail, including the last in a row, carries the right gap.
            params.rightMargin = gap;
            row.addView(image, params);
            ImageHelper.showNewsImg(getContext(), this.list.get(i), image);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }
}
