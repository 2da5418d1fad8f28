package com.velsavia.kdproject.component.information.view;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The headline banner: an endless pager over the banner images, page n showing image n % size,
 * so the carousel can keep scrolling right from its start page.
 */
public class ImageVpAdapter extends PagerAdapter {
    private final ArrayList<android.widget.ImageView> images;
    /** The page each image shows now. */
    private final Map<View, Integer> pageOf = new HashMap<>();

    public ImageVpAdapter(ArrayList<android.widget.ImageView> images) {
        this.images = images;
    }

    @Override
    public int getCount() {
        return images.size() <= 1 ? images.size() : Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = images.get(position % images.size());
        // A page that is scrolling away is destroyed late, so its image may be needed here
        // first: it moves to this page.
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.addView(view);
        pageOf.put(view, position);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (Integer.valueOf(position).equals(pageOf.get(object))) {
            container.removeView((View) object);
            pageOf.remove(object);
        }
    }
}
