package com.velsavia.kdproject.component.information.view.channel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velsavia.kdproject.R;

import java.util.List;

/**
 * The channels (or coins) not selected, in a grid. A tapped one is marked with setRemove (its cell
 * goes blank) while its copy flies to the selected grid, and remove() then takes it out.
 */
public abstract class UnselectedGridAdapter<T> extends BaseAdapter {
    private final Context context;
    private final List<T> list;
    private int remove_position = -1;

    protected UnselectedGridAdapter(Context context, List<T> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public T getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_channel_other, parent, false);
        }
        TextView tv_des = convertView.findViewById(R.id.tv_des);
        tv_des.setText(position == remove_position ? "" : nameOf(list.get(position)));
        return convertView;
    }

    /** The text a cell shows. */
    protected abstract String nameOf(T item);

    public List<T> getChannnelLst() {
        return list;
    }

    public void addItem(T channel) {
        list.add(channel);
        notifyDataSetChanged();
    }

    public void setRemove(int position) {
        remove_position = position;
        notifyDataSetChanged();
    }

    public void remove() {
        list.remove(remove_position);
        remove_position = -1;
        notifyDataSetChanged();
    }
}
