/*
 * Binds WalletCoinBean rows into the wallet ListView. It pads the list to at least 11 rows, and
 * the rows past the data are hidden placeholders. Tapping a real row opens
 * WalletCoinDetailActivity with the coin's title, id and price. It reads the activity's list by
 * reference, so it reflects any changes after notifyDataSetChanged.
 */
package com.velsavia.kdproject.component.wallet;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.velsavia.kdproject.R;
import com.velsavia.kdproject.custom.GlideCircleTransform;
import com.velsavia.kdproject.utils.NumUtils;

import java.util.ArrayList;

public class WalletAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<WalletCoinBean> mData;

    public WalletAdapter(Context context, ArrayList<WalletCoinBean> data){
        mContext = context;
        mData = data;
    }
    @Override
    public int getCount() {
        // At least 11 rows are reported: 3 coins give 11 rows, 8 of them blank, while 15 coins
        // give 15.
        return mData.size() >= 11?mData.size():11;
    }

    @Override
    public Object getItem(int i) {
        // Returns the position itself rather than the bean.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_wallet, null);
            holder = new ViewHolder();
            holder.tv_logo = (ImageView) view.findViewById(R.id.tv_logo);
            holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
            holder.tv_count = (TextView) view.findViewById(R.id.tv_count);
            holder.tv_money = (TextView) view.findViewById(R.id.tv_money);
            holder.line = view.findViewById(R.id.line);
            holder.layout = view.findViewById(R.id.layout);
            view.setTag(holder);
        }else{
            holder = (ViewHolder) view.getTag();
        }

        // Placeholder rows use INVISIBLE rather than GONE, so they keep their height and fill the
        // screen.
        if (position < mData.size()) {
            holder.line.setVisibility(View.VISIBLE);
            holder.layout.setVisibility(View.VISIBLE);
            WalletCoinBean bean = mData.get(position);
            Glide.with(mContext).load(bean.logo).crossFade().bitmapTransform(new GlideCircleTransform(mContext)).into(holder.tv_logo);
            holder.tv_name.setText(bean.currencyName);
            // The amount is shown with pattern "0.0000", and the price is shown as the raw double
            // after the "≈ ￥" prefix.
            holder.tv_count.setText(NumUtils.floatFormat(bean.amount + "", "0.0000"));
            holder.tv_money.setText("≈ ￥" + bean.price);
        }else{
            holder.line.setVisibility(View.INVISIBLE);
            holder.layout.setVisibility(View.INVISIBLE);
        }

        // Re-bound on every call because recycled views carry a new position; taps on placeholder
        // rows do nothing.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (position < mData.size()) {
                    WalletCoinBean bean = mData.get(position);
                    Intent intent = new Intent(mContext, WalletCoinDetailActivity.class);
                    intent.putExtra("title",bean.currencyName);
                    intent.putExtra("id",bean.currencyId);
                    // The price goes as a string built by concatenation, so 2.5 becomes "2.5".
                    intent.putExtra("price",bean.price + "");
                    mContext.startActivity(intent);
                }
            }
        });

        return view;
    }

    private class ViewHolder {
        ImageView tv_logo;
        TextView tv_name;
        TextView tv_count;
        TextView tv_money;
        View line;
        View layout;
    }
}
