package com.velsavia.kdproject.component.quotation.view.CoinSelector;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velsavia.kdproject.R;
import com.velsavia.kdproject.component.addSelfCoin.bean.AddSelfBean;

import java.util.List;

/**
 * The coins not selected, in a grid. A tapped coin is marked with setRemove (its cell goes blank)
 * while its copy flies to the selected grid, and remove() then takes it out.
 */
public class OtherAdapter extends BaseAdapter {
    private final Context context;
    private final List<AddSelfBean> list;
    private int remove_position = -1;

    /** The flag is not used by this grid. */
    public OtherAdapter(Context context, List<AddSelfBean> list, boolean isUser) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public AddSelfBean getItem(int position) {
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
        tv_des.setText(position == remove_position ? "" : list.get(position).getName());
        return convertView;
    }

    public List<AddSelfBean> getChannnelLst() {
        return list;
    }

    public void addItem(AddSelfBean channel) {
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
