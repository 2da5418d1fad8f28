/*
 * Holds a ListView's rows in mList for subclasses to draw in getView. add appends a page and reset
 * replaces every row; both call notifyDataSetChanged so the list redraws at once.
 */
package com.velsavia.kdproject.base;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter over mList: reset replaces the items, add appends a page.
 */
public abstract class BaseListAdapter extends BaseAdapter {
    protected Context mContext;
    protected List mList = new ArrayList();

    public BaseListAdapter(Context context) {
        mContext = context;
    }

    public void add(List list) {
        mList.addAll(list);
        notifyDataSetChanged();
    }

    public void reset(List list) {
        mList.clear();
        mList.addAll(list);
        notifyDataSetChanged();
    }

    public boolean isEmptey() {
        return mList.isEmpty();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so after reset the same id may name a different item.
        return position;
    }
}
