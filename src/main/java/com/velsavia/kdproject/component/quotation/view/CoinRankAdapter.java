/*
 * Shows a ranking of coins, one row per CoinBean, with logo, name, introduction, dollar and yuan
 * prices and a signed rise rate. The list is handed in whole through setList, which also refreshes
 * the view. getView then binds the row at each position, reusing rows through a holder kept in the
 * tag, and colours the rate and the yuan price by the rate's sign.
 */
package com.velsavia.kdproject.component.quotation.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velsavia.kdproject.R;
import com.velsavia.kdproject.component.quotation.bean.CoinBean;
import com.velsavia.kdproject.utils.ImageHelper;
import com.velsavia.kdproject.utils.NumUtils;

import java.util.ArrayList;
import java.util.List;

public class CoinRankAdapter extends BaseAdapter {
    /**
     * Starts empty, so the adapter reports zero rows until setList is called; setList stores the
     * caller's list itself.
     */
    List<CoinBean> mList = new ArrayList<>();
    Context mContext;

    public CoinRankAdapter(Context context) {
        this.mContext = context;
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_coin_rank, null);
            holder = new ViewHolder();
            holder.item = convertView;
            holder.logo = (ImageView) convertView.findViewById(R.id.iv_coin_img);
            holder.name = (TextView) convertView.findViewById(R.id.tv_coinRank_name);
            holder.eName = (TextView) convertView.findViewById(R.id.tv_coinRank_eName);
            holder.price = (TextView) convertView.findViewById(R.id.tv_coinRank_price);
            holder.rate = (TextView) convertView.findViewById(R.id.tv_coinRank_rate);
            holder.cnyPrice = (TextView) convertView.findViewById(R.id.tv_coinRank_cnyPrice);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        CoinBean data = mList.get(position);
        holder.name.setText(data.getName());
        holder.eName.setText(data.getIntroduce());
        ImageHelper.showImgCricle(mContext, data.getLogo(), holder.logo, R.drawable.self_paltform_holder);
        try {
            // The sign of the parsed rate picks the colour and prefix: "-1.5" gets riseLo and no
            // added sign, while "0" or "2.3" gets riseHi and a leading "+". The formatted text
            // always ends in "%", and the yuan price shares the colour chosen for the rate.
            Float rate = Float.parseFloat(data.getRiseRate());
            int textColor;
            if (rate < 0) {
                textColor = mContext.getResources().getColor(R.color.riseLo);
                holder.rate.setText(NumUtils.rateFormat(data.getRiseRate()) + "%");
            } else {
                textColor = mContext.getResources().getColor(R.color.riseHi);
                holder.rate.setText("+" + NumUtils.rateFormat(data.getRiseRate()) + "%");
            }
            holder.rate.setTextColor(textColor);
            holder.cnyPrice.setTextColor(textColor);
        } catch (Exception e) {
            // an unparsable rate leaves the rate text and colours unchanged
        }
        // Prices are set outside the try block, so they are shown even when the rate cannot be
        // parsed.
        holder.cnyPrice.setText("\u00a5 " + NumUtils.priceFormat(data.getCnyprice()));
        holder.price.setText("$ " + NumUtils.priceFormat(data.getPrice()));
        return convertView;
    }

    class ViewHolder {
        public ImageView logo;
        public TextView name;
        public TextView eName;
        public TextView cnyPrice;
        public TextView rate;
        public TextView price;
        public View item;
    }

    /**
     * Replaces the whole list and asks the view to rebind; passing null would make getCount throw
     * on the next layout.
     */
    public void setList(List<CoinBean> list) {
        this.mList = list;
        this.notifyDataSetChanged();
    }
}
