/*
 * Binds a list of currency beans to rows showing logo, name, intro, attention count and change
 * ratio, and opens CoinCurveActivity for the tapped row. The list passed in is kept by reference,
 * so changes the caller makes to it appear once the adapter is notified. Row views are recycled
 * through a ViewHolder stored as the view's tag, while loadImage fills a given row view directly
 * without one.
 */
package com.velsavia.kdproject.component.quotation.view;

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
import com.velsavia.kdproject.component.quotation.bean.KLIndexCoinBean;

import java.util.ArrayList;

public class CoinCurveAdapter extends BaseAdapter {

    private Context mContext ;
    private ArrayList<KLIndexCoinBean> mData;

    public CoinCurveAdapter(Context context, ArrayList<KLIndexCoinBean> data){
        this.mContext = context;
        mData = data;
    }


    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the bean; getView reads the bean from mData directly.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if(convertView == null){
            // Inflated without a parent, so the layout params on the XML root are not applied.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_coin_curve, null);
            holder = new ViewHolder();

            holder.iv_logo = (ImageView) convertView.findViewById(R.id.iv_logo);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_name1 = (TextView) convertView.findViewById(R.id.tv_name1);
            holder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
            holder.tv_percent = (TextView) convertView.findViewById(R.id.tv_percent);

            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }

        final KLIndexCoinBean data = mData.get(position);

        // Glide loads the logo URL asynchronously into the possibly recycled ImageView, replacing
        // any request still pending on that view.
        Glide.with(mContext).load(data.currencyLogo).crossFade().into(holder.iv_logo);

        holder.tv_name.setText(data.currencyName);
        holder.tv_name1.setText(data.introduce.equals("null")?"":data.introduce);
        holder.tv_num.setText(""+data.attention);

        // Any minus sign in the ratio text marks a fall: "-2.1%" gets the down color and a down
        // arrow, "3.4%" the up color and an up arrow.
        if (data.attentionRatio.contains("-")){
            holder.tv_percent.setTextColor(mContext.getResources().getColor(R.color.down));
            holder.tv_percent.setText(data.attentionRatio + " ↓");
        }else {
            holder.tv_percent.setTextColor(mContext.getResources().getColor(R.color.up));
            holder.tv_percent.setText(data.attentionRatio + " ↑");
        }

        // A new listener is set on every bind, so a recycled row opens the bean it now shows; the
        // extras keys id, name and name1 match those CoinCurveActivity reads.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, CoinCurveActivity.class);
                intent.putExtra("id", data.currencyId);
                intent.putExtra("name", data.currencyName);
                intent.putExtra("name1", data.introduce);
                mContext.startActivity(intent);
            }
        });

        return convertView;
    }

    /**
     * Finds each child view by id on every call, with no holder; unlike getView it shows the ratio
     * without an arrow and sets no click listener.
     */
    public void loadImage(View v, int postion){
        ImageView iv_logo = (ImageView) v.findViewById(R.id.iv_logo);

        TextView tv_name = (TextView) v.findViewById(R.id.tv_name);
        TextView tv_name1 = (TextView) v.findViewById(R.id.tv_name1);
        TextView tv_num = (TextView) v.findViewById(R.id.tv_num);
        TextView tv_percent = (TextView) v.findViewById(R.id.tv_percent);

        KLIndexCoinBean data = mData.get(postion);

        Glide.with(mContext).load(data.currencyLogo).crossFade().into(iv_logo);

        tv_name.setText(data.currencyName);
        tv_name1.setText(data.introduce.equals("null")?"":data.introduce);
        tv_num.setText(""+data.attention);
        tv_percent.setText(data.attentionRatio);

        if (data.attentionRatio.contains("-")){
            tv_percent.setTextColor(mContext.getResources().getColor(R.color.down));
        }else {
            tv_percent.setTextColor(mContext.getResources().getColor(R.color.up));
        }

    }

    private class ViewHolder{
        ImageView iv_logo;

        TextView tv_name;
        TextView tv_name1;
        TextView tv_num;
        TextView tv_percent;

    }
}
