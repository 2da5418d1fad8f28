/*
 * Shows a list of strings as menu rows, one item_menu_pop row per string, with tv_title set to the
 * string at the row's position.
 */
package com.velsavia.kdproject.component.menu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velsavia.kdproject.R;

import java.util.ArrayList;

/**
 * The rows of the bottom menu (PopupWindowUtils): one text each, in the order given.
 */
public class MenuListAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<String> mData;

    public MenuListAdapter(Context mContext, ArrayList<String> mData) {
        this.mContext = mContext;
        // The caller's list is kept, not copied, so later changes to it appear only after the
        // owner redraws the list.
        this.mData = mData;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, since the strings carry no id of their own.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated only when none is recycled. The title is set every time, so a
        // reused row never keeps an old text.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_menu_pop, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_title)).setText(mData.get(position));
        return convertView;
    }
}
