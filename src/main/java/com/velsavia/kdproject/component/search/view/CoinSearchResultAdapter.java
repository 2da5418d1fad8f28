/*
 * Binds each CoinBean in the inherited list to a search-result row, reusing inflated rows through
 * a ViewHolder kept as the view's tag. The rise rate sets the rate's sign prefix and badge
 * background, and also the color of the CNY price text. Tapping a row posts a CoinSelectEvent on
 * the default EventBus and then finishes the hosting screen, so the adapter must be built with an
 * Activity context.
 */
package com.velsavia.kdproject.component.search.view;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velsavia.kdproject.R;
import com.velsavia.kdproject.base.BaseListAdapter;
import com.velsavia.kdproject.component.quotation.bean.CoinBean;
import com.velsavia.kdproject.event.CoinSelectEvent;
import com.velsavia.kdproject.utils.NumUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * 币种搜索结果adapter
 */

public class CoinSearchResultAdapter extends BaseListAdapter {

    public CoinSearchResultAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A null convertView means a new row: it is inflated, its child views are looked up once
        // and the holder is stored with setTag. Recycled rows read the holder back with getTag, so
        // the two calls must stay paired.
        if (convertView == null)
        {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_search_coin, null);
            holder = new ViewHolder();
            holder.cnyPrice = (TextView) convertView.findViewById(R.id.tv_myCoin_cnyPrice);
            holder.name = (TextView) convertView.findViewById(R.id.tv_myCoin_name);
            holder.rate = (TextView) convertView.findViewById(R.id.tv_myCoin_rate);
            holder.eName = (TextView) convertView.findViewById(R.id.tv_myCoin_eName);
            holder.price = (TextView) convertView.findViewById(R.id.tv_myCoin_price);
            holder.item = convertView.findViewById(R.id.ll_myCoin_item);
            holder.cnyName = (TextView) convertView.findViewById(R.id.tv_myCoin_cnyName);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }
        final CoinBean bean = (CoinBean) mList.get(position);
        holder.name.setText(bean.getName());
        // The volume number is turned into a string, shortened by NumUtils.volFormat and inserted
        // into the dealVolumnFormat resource string, which is shown in the eName view.
        holder.eName.setText(String.format(mContext.getString(R.string.dealVolumnFormat), NumUtils.volFormat(bean.getcVolume() +"")));
        holder.cnyName.setText(bean.getIntroduce());
        // Float.parseFloat throws on text that is not numeric, and also on null. The catch branch
        // then shows the raw rate text with "%" and uses the high-side color and badge.
        try{
            Float rate = Float.parseFloat(bean.getRiseRate());
            String rateStr = NumUtils.rateFormat(bean.getRiseRate());
            int clr = 0;
            // Only strictly negative rates take the low color and badge. For "-2" the formatted
            // text is shown with no added sign, while "0" and "1.5" get a "+" prefix.
            if (rate < 0){
                clr = mContext.getResources().getColor(R.color.riseLo);
                holder.rate.setText(rateStr +"%");
                holder.rate.setBackgroundResource(R.drawable.shape_platform_merge_low);
            }else{
                clr = mContext.getResources().getColor(R.color.riseHi);
                holder.rate.setText("+"+rateStr+"%");
                holder.rate.setBackgroundResource(R.drawable.shape_platform_merge_hi);
            }
            // The color chosen from the rate is applied to the CNY price text, not to the rate
            // view itself.
            holder.cnyPrice.setTextColor(clr);
        }catch (Exception e){
            holder.rate.setText((bean.getRiseRate()) + "%");
            int clr = mContext.getResources().getColor(R.color.riseHi);
            holder.rate.setBackgroundResource(R.drawable.shape_platform_merge_hi);
            holder.cnyPrice.setTextColor(clr);

        }

        // Both prices go through NumUtils.priceFormat and are prefixed with their currency
        // symbols.
        String cnyPrice = NumUtils.priceFormat(bean.getCnyprice());
        holder.cnyPrice.setText("¥ " + cnyPrice);

        String price = NumUtils.priceFormat(bean.getPrice());
        holder.price.setText("$ " + price);

        // The listener is set again on every bind, so a recycled row posts the bean for its
        // current position.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The event is posted before the Activity cast and finish. Building the adapter
                // with a non-Activity context makes the cast throw ClassCastException.
                EventBus.getDefault().post(new CoinSelectEvent(bean));
                ((Activity)mContext).finish();
            }
        });

        return convertView;
    }
    /**
     * Holds the row's child views so findViewById runs only once per inflated row.
     */
    class ViewHolder {
        public TextView name;
        public TextView eName;
        public TextView price;
        public TextView cnyPrice;
        public TextView rate;
        public View item;
        public TextView cnyName;
    }
}
