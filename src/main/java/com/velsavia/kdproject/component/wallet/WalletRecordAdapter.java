/*
 * Lists WalletCoinRecordBean items, reusing recycled rows through a tagged ViewHolder and loading
 * each logo with Glide as a circle.
 */
package com.velsavia.kdproject.component.wallet;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.velsavia.kdproject.R;
import com.velsavia.kdproject.custom.GlideCircleTransform;

import java.util.ArrayList;

/**
 * The records of one coin: logo, what the record was, when, and the signed amount.
 */
public class WalletRecordAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<WalletCoinRecordBean> mData;

    public WalletRecordAdapter(Context context, ArrayList<WalletCoinRecordBean> data) {
        mContext = context;
        mData = data;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int i) {
        return mData.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids follow row order rather than the record itself.
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // A null view means there is no row to recycle. The new row stores its looked-up children
        // in a holder tag, so later reuse skips findViewById.
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_wallet_record, viewGroup, false);
            holder = new ViewHolder();
            holder.iv_logo = (ImageView) view.findViewById(R.id.iv_logo);
            holder.tv_nick = (TextView) view.findViewById(R.id.tv_nick);
            holder.tv_time = (TextView) view.findViewById(R.id.tv_time);
            holder.tv_amount = (TextView) view.findViewById(R.id.tv_amount);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        WalletCoinRecordBean bean = mData.get(position);
        // The logo goes through GlideCircleTransform. Loading into a recycled ImageView replaces
        // any earlier request Glide had on that target.
        Glide.with(mContext).load(bean.logo).crossFade().bitmapTransform(new GlideCircleTransform(mContext)).into(holder.iv_logo);
        holder.tv_nick.setText(bean.nick);
        holder.tv_time.setText(bean.createdAt);
        // The amount string is shown as the server gave it, sign included.
        holder.tv_amount.setText(bean.amount);
        return view;
    }

    private class ViewHolder {
        ImageView iv_logo;
        TextView tv_nick;
        TextView tv_time;
        TextView tv_amount;
    }
}
