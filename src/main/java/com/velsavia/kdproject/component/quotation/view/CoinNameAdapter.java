/*
 * Fills each row of a list with a coin's name and its e_name, taking items from the
 * BaseListAdapter parent and reusing recycled rows through a small holder kept in the row's tag.
 */
package com.velsavia.kdproject.component.quotation.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velsavia.kdproject.R;
import com.velsavia.kdproject.base.BaseListAdapter;
import com.velsavia.kdproject.component.quotation.bean.CoinBean;
import com.zhy.autolayout.utils.AutoUtils;

public class CoinNameAdapter extends BaseListAdapter {

    public CoinNameAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated and its two text views are looked up once; later binds read them
        // back from the tag instead of searching again.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_coin_price_name, null);
            holder = new ViewHolder();
            holder.eName = (TextView) convertView.findViewById(R.id.tv_coin_eName);
            holder.name = (TextView) convertView.findViewById(R.id.tv_coin_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Each item must be a CoinBean, since any other type fails the cast with a
        // ClassCastException.
        CoinBean data = (CoinBean) getItem(position);
        holder.name.setText(data.getName());
        holder.eName.setText(data.getE_name());
        AutoUtils.auto(convertView);
        return convertView;
    }


    class ViewHolder {
        public TextView name;
        public TextView eName;
    }
}
